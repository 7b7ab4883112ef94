// Stand-in for the AB back end, which can't be had here: the in-memory store of the replacement server,
// seeded from stubs/data/seed.json; bets, prizes, balances and transactions are computed from what it holds.
package com.ab.stubs

import com.ab.app.dataClass.ABApi.BetAwardResponse
import com.ab.app.dataClass.ABApi.BetNumber
import com.ab.app.dataClass.ABApi.BetNumberResponse
import com.ab.app.dataClass.ABApi.BetResponse
import com.ab.app.dataClass.ABApi.BetSearchResponse
import com.ab.app.dataClass.ABApi.BetValidationResponse
import com.ab.app.dataClass.ABApi.LotteryResponse
import com.ab.app.dataClass.ABApi.LotteryResultsNumberResponse
import com.ab.app.dataClass.ABApi.LotteryResultsResponse
import com.ab.app.dataClass.ABApi.SearchBetByIdLotteryResponse
import com.ab.app.dataClass.ABApi.SearchBetByIdNumberAwardResponse
import com.ab.app.dataClass.ABApi.SearchBetByIdNumbersResponse
import com.ab.app.dataClass.ABApi.SearchBetByIdResponse
import com.ab.app.dataClass.ABApi.SearchBetsResponse
import com.ab.app.dataClass.ABApi.SellerBalanceDatesResponse
import com.ab.app.dataClass.ABApi.SellerBalanceResponse
import com.ab.app.dataClass.ABApi.SellerResponse
import com.ab.app.dataClass.ABApi.UserLoginResponse
import com.ab.app.dataClass.ABApi.WinningTicketNumber
import com.ab.app.dataClass.ABApi.WinningTicketResponse
import com.ab.app.dataClass.FinancialTransactionTypeEnum
import com.ab.app.dataClass.FinancialTransactionsResponse
import com.ab.app.dataClass.RegionExhaustParameter
import com.ab.app.dataClass.RegionLotteryModalityLimitParameter
import com.ab.app.dataClass.RegionLotteryParameter
import com.ab.app.dataClass.RegionModalityParameter
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID

/** Erro HTTP devolvido pelo servidor substituto (código e mensagem em português) */
internal class Falha(val code: Int, message: String) : Exception(message)

/** Aposta guardada, com os números como o app os envia */
class StubBet(
    val id: UUID, val nsu: String, val pin: String, val regionId: UUID, val sellerId: UUID, val sellerIncrementNumber: Long,
    val betDateTime: LocalDateTime, val persisted: LocalDateTime, val amount: BigDecimal, val commission: BigDecimal,
    val numbers: List<BetNumber>, var canceled: Boolean = false, var claimedAt: LocalDateTime? = null, var claimedBy: UUID? = null
) {
    val drawDate: String get() = betDateTime.toLocalDate().toString()
    val net: BigDecimal get() = amount - commission
}

internal class StubSeller(var info: SellerResponse, var password: String, var printerType: String?, val prizeExpirationDays: Int?)

internal class StubModality(val id: UUID, val name: String, val digits: Int, val price: Double, val maxPrize: Int)

internal class StubStore(seedFile: File, private val gson: Gson) {
    val zone: ZoneId = ZoneId.of("America/Sao_Paulo")
    private val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
    fun now(): LocalDateTime = LocalDateTime.now(zone).withNano(0)
    fun today(): LocalDate = LocalDate.now(zone)
    fun format(t: LocalDateTime): String = t.format(fmt)

    private val seed = JsonParser.parseString(seedFile.readText()).asJsonObject
    private fun JsonObject.arr(key: String): List<JsonObject> = getAsJsonArray(key).map { it.asJsonObject.deepCopy() }
    private fun JsonObject.with(vararg kv: Pair<String, Any>): JsonObject = apply {
        kv.forEach { (k, v) -> if (v is Number) addProperty(k, v) else addProperty(k, v.toString()) }
    }

    private val region = seed.getAsJsonObject("region")
    val regionId: UUID = UUID.fromString(region["id"].asString)
    val regionName: String = region["name"].asString
    private val cancelMinutes = region["cancelWindowMinutes"].asLong

    val sellers = seed.arr("sellers").map {
        StubSeller(gson.fromJson(it, SellerResponse::class.java), it["password"].asString, it["printerType"]?.asString, it["prizeExpirationDays"]?.asInt)
    }
    val users = seed.arr("users").map { gson.fromJson(it, UserLoginResponse::class.java).copy(regionName = regionName) to it["password"].asString }
    val modalities = seed.arr("modalities").map { gson.fromJson(it, StubModality::class.java) }
    val lotteries = seed.arr("lotteries").map { gson.fromJson(it, LotteryResponse::class.java) }

    val modalityParameter: RegionModalityParameter = seed.getAsJsonObject("regionModalityParameter").deepCopy().let { p ->
        p.add("regionModalityDetail", JsonArray().apply {
            modalities.forEach { m ->
                add(JsonObject().with("modalityId" to m.id, "modalityName" to m.name, "price" to m.price, "maxPrize" to m.maxPrize,
                    "regionModalityParameterId" to p["id"].asString).apply { addProperty("isActive", true) })
            }
        })
        gson.fromJson(p.with("regionId" to regionId), RegionModalityParameter::class.java)
    }
    val lotteryParameters = seed.arr("lotteryParameters").map {
        val (lottery, detail) = detail(UUID.fromString(it["lotteryDetailId"].asString))!!
        gson.fromJson(it.with("regionId" to regionId, "lotteryName" to lottery.name, "lotteryDetailDescription" to detail.description), RegionLotteryParameter::class.java)
    }
    val limits = seed.arr("limits").map { gson.fromJson(it.with("regionId" to regionId), RegionLotteryModalityLimitParameter::class.java) }
    val exhaust = seed.arr("exhaust").map { gson.fromJson(it.with("regionId" to regionId), RegionExhaustParameter::class.java) }
    val settings: JsonObject = seed.getAsJsonObject("settings")
    val appVersion: JsonObject = seed.getAsJsonObject("appVersion")

    // Resultados: a data é "daysAgo" dias antes de hoje, na hora do sorteio ("14H" -> 14:00:00, "20:00" -> 20:00:00)
    val results = seed.arr("results").map { r ->
        val detailId = UUID.fromString(r["lotteryDetailId"].asString)
        val (lottery, detail) = detail(detailId)!!
        val hm = detail.description.removeSuffix("H").split(":")
        val date = today().minusDays(r["daysAgo"].asLong).atTime(hm[0].toInt(), hm.getOrNull(1)?.toInt() ?: 0)
        LotteryResultsResponse(
            UUID.fromString(r["id"].asString), lottery.id, detailId, format(date), format(date), false, "Finalizado", lottery.name, detail.description, 0,
            r.getAsJsonArray("numbers").mapIndexed { i, n -> LotteryResultsNumberResponse(UUID.nameUUIDFromBytes("${r["id"]}/$i".toByteArray()), i + 1, n.asString) }.toMutableList()
        )
    }

    val bets = mutableListOf<StubBet>()
    val transactions = mutableListOf<Pair<UUID, FinancialTransactionsResponse>>() // região -> lançamento

    fun detail(id: UUID) = lotteries.firstNotNullOfOrNull { l -> l.details.find { it.id == id }?.let { l to it } }
    fun seller(id: UUID) = sellers.find { it.info.id == id.toString() } ?: throw Falha(404, "Vendedor não encontrado")
    fun nameOf(id: UUID?) = id?.let { sellers.find { s -> s.info.id == "$it" }?.info?.name ?: users.find { u -> u.first.id == "$it" }?.first?.name }
    fun bet(id: UUID) = bets.find { it.id == id } ?: throw Falha(404, "Bilhete não encontrado")
    private fun modality(id: UUID) = modalities.first { it.id == id }

    // ---------- Prêmios ----------

    /** Colocações cobertas: Place1 = 1º; Place1To5 = 1º ao 5º; PlaceX = parâmetro 1; PlaceXToX = parâmetro 1 ao parâmetro 2 */
    private fun places(n: BetNumber): IntRange = when (n.modalityPlace) {
        "Place1To5" -> 1..5
        "PlaceX" -> (n.modalityPlaceParameter1 ?: 1).let { it..it }
        "PlaceXToX" -> (n.modalityPlaceParameter1 ?: 1)..(n.modalityPlaceParameter2 ?: 5)
        else -> 1..1
    }
    private fun placing(n: BetNumber) = places(n).let { if (it.first == it.last) "${it.first}P" else "${it.first}P ao ${it.last}P" }

    /** O número acerta quando é igual aos últimos N dígitos do número sorteado (GRUPO: mesmo grupo da dezena; INVERTIDA: mesmos dígitos) */
    private fun hits(n: BetNumber, drawn: String): Boolean {
        val m = modality(n.modalityId)
        val tail = drawn.takeLast(n.number.length)
        fun group(dezena: Int) = if (dezena == 0) 25 else (dezena - 1) / 4 + 1
        return when {
            m.name == "GRUPO" -> n.number.toInt() == group(drawn.takeLast(2).toInt())
            "INVERTID" in m.name -> tail.toList().sorted() == n.number.toList().sorted()
            else -> tail == n.number
        }
    }

    /** Prêmio de um número num resultado: valor × cotação da modalidade ÷ colocações cobertas, por colocação acertada */
    private fun award(b: StubBet, n: BetNumber, r: LotteryResultsResponse): Pair<BigDecimal, LotteryResultsNumberResponse?> {
        if (b.canceled || n.lotteryDetailId != r.lotteryDetailId || b.drawDate != r.date.take(10)) return BigDecimal.ZERO to null
        val range = places(n)
        val hit = r.lotteryResultsNumbers.orEmpty().filter { it.place in range && hits(n, it.number) }
        val each = n.betValue * BigDecimal.valueOf(modality(n.modalityId).price) * BigDecimal(hit.size)
        return each.divide(BigDecimal(range.count()), 2, RoundingMode.HALF_UP) to hit.firstOrNull()
    }
    private fun prize(b: StubBet, r: LotteryResultsResponse) = b.numbers.sumOf { award(b, it, r).first }
    fun totalAwarded(b: StubBet): BigDecimal = results.sumOf { prize(b, it) }.setScale(2)

    fun result(id: UUID) = (results.find { it.id == id } ?: throw Falha(404, "Resultado não encontrado"))
        .let { r -> r.copy(winningTicketsCount = bets.count { prize(it, r).signum() > 0 }) }

    fun winningTickets(r: LotteryResultsResponse) = bets.filter { prize(it, r).signum() > 0 }.map { b ->
        val all = b.numbers.filter { it.lotteryDetailId == r.lotteryDetailId }.map { n ->
            val (value, place) = award(b, n, r)
            val m = modality(n.modalityId)
            val type = if (m.name == "GRUPO") "GRUPO" else if ("INVERTID" in m.name) "INVERTIDA" else "DIRETA"
            WinningTicketNumber(n.number, n.betValue, value, value.signum() > 0, m.name, type, placing(n), place?.place, place?.number)
        }
        WinningTicketResponse(b.nsu, format(b.persisted), b.sellerId, seller(b.sellerId).info.name, b.amount, prize(b, r),
            all, all.filter { it.isWinning }, b.claimedAt != null, b.claimedAt?.let(::format), b.claimedBy, nameOf(b.claimedBy))
    }

    // ---------- Apostas ----------

    /** Comissão = valor × comissão do vendedor (%) */
    fun commission(seller: SellerResponse, amount: BigDecimal): BigDecimal =
        (amount * BigDecimal.valueOf(seller.comission)).divide(BigDecimal(100), 2, RoundingMode.HALF_UP)

    fun addBet(regionId: UUID, sellerId: UUID, betDateTime: LocalDateTime, amount: BigDecimal, numbers: List<BetNumber>): StubBet {
        val s = seller(sellerId)
        val commission = commission(s.info, amount)
        var pin: String
        do pin = (1..10).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("") while (bets.any { it.pin == pin })
        val b = StubBet(UUID.randomUUID(), (100001 + bets.size).toString(), pin, regionId, sellerId, bets.count { it.sellerId == sellerId } + 1L,
            betDateTime, now(), amount, commission, numbers)
        bets += b
        s.info = s.info.copy(walletBalance = s.info.walletBalance - b.net)
        return b
    }

    fun betResponse(b: StubBet) = BetResponse("${b.id}", b.nsu, "${b.regionId}", "${b.sellerId}", b.sellerIncrementNumber, format(b.betDateTime),
        format(b.persisted), b.amount, b.commission, b.pin, b.numbers, seller(b.sellerId).prizeExpirationDays)

    /** Apostas do vendedor na região vendidas entre as datas (data da venda em America/Sao_Paulo), mais recentes primeiro */
    fun sellerBets(regionId: UUID, sellerId: UUID, start: String, end: String) = bets
        .filter { it.regionId == regionId && it.sellerId == sellerId && it.persisted.toLocalDate().toString() in start.take(10)..end.take(10) }
        .reversed() // guardadas em ordem de venda

    fun searchBets(b: StubBet): SearchBetsResponse {
        // Horas restantes para cancelar: janela da região contada a partir da venda
        val left = if (b.canceled) 0.0 else maxOf(0L, cancelMinutes * 60 - Duration.between(b.persisted, now()).seconds) / 3600.0
        return SearchBetsResponse(b.id, b.nsu, seller(b.sellerId).info.name, b.amount, format(b.betDateTime), format(b.persisted), b.canceled,
            totalAwarded(b), b.commission, b.pin, Math.round(left * 100) / 100.0, b.claimedAt != null, b.claimedAt?.let(::format),
            nameOf(b.claimedBy), seller(b.sellerId).prizeExpirationDays)
    }

    fun betSearch(b: StubBet): BetSearchResponse {
        val draws = b.numbers.map { it.lotteryDetailId }.distinct().mapNotNull { detail(it) }
        val numbers = b.numbers.mapIndexed { i, n ->
            val awards = results.mapNotNull { r -> award(b, n, r).first.takeIf { it.signum() > 0 }?.let { BetAwardResponse(r.id, it, LocalDateTime.parse(r.date)) } }
            BetNumberResponse(UUID.nameUUIDFromBytes("${b.id}/$i".toByteArray()), n.number, n.betValue, modality(n.modalityId).name, awards)
        }
        return BetSearchResponse(b.id, b.betDateTime, numbers, b.amount, b.commission, seller(b.sellerId).info.name, regionName,
            draws.map { it.first.name }.distinct().joinToString(", "), draws.joinToString(", ") { it.second.description }, b.canceled)
    }

    fun status(b: StubBet) = when {
        b.canceled -> "Cancelado"
        b.claimedAt != null -> "Pago"
        totalAwarded(b).signum() > 0 -> "Premiado"
        else -> "Ativo"
    }

    fun betById(b: StubBet) = SearchBetByIdResponse(b.nsu, seller(b.sellerId).info.name, status(b), format(b.betDateTime), format(b.persisted),
        b.numbers.groupBy { it.lotteryDetailId }.map { (detailId, ns) ->
            val d = detail(detailId)
            SearchBetByIdLotteryResponse(detailId, "${d?.first?.name} ${d?.second?.description}", ns.map { n ->
                val awards = results.map { award(b, n, it).first }.filter { it.signum() > 0 }.map { SearchBetByIdNumberAwardResponse(it.toDouble()) }
                SearchBetByIdNumbersResponse(n.number, modality(n.modalityId).name, placing(n), n.betValue.toDouble(), awards, n.plusValueType, n.betGroupOrder)
            }.toMutableList())
        }, b.amount.toDouble(), b.commission.toDouble())

    fun validation(pin: String): BetValidationResponse {
        val b = bets.find { it.pin.equals(pin, ignoreCase = true) }
            ?: return BetValidationResponse("", "", "Não encontrado", "", BigDecimal.ZERO, BigDecimal.ZERO, false, "Bilhete não encontrado")
        return BetValidationResponse(b.nsu, seller(b.sellerId).info.name, status(b), format(b.betDateTime), b.amount, b.commission,
            !b.canceled, if (b.canceled) "Bilhete cancelado" else null)
    }

    // ---------- Saldos ----------

    /*
     * Saldo do vendedor na região, por dia:
     *   bet = vendas não canceladas do dia (data da venda), comission = comissão delas, net = bet − comission,
     *   awards = prêmios pagos no dia, netAward = net − awards,
     *   credit = lançamentos ENTRADA ("Banca Recebeu"), debit = lançamentos SAIDA ("Banca Pagou"),
     *   total = netAward + credit − debit, balance = saldo acumulado até o dia.
     * Como no CashViewModel: saldo = saldo anterior + vendas − comissão − prêmios + entradas − saídas.
     * previousBalance = soma dos totais antes de startDate; currentBalance = previousBalance + soma dos totais do período.
     */
    fun balance(sellerId: UUID, regionId: UUID, start: String, end: String): SellerBalanceResponse {
        val mine = bets.filter { it.sellerId == sellerId && it.regionId == regionId && !it.canceled }
        val txs = transactions.filter { it.first == regionId && it.second.sellerId == sellerId }.map { it.second }
        fun tx(day: String, type: FinancialTransactionTypeEnum) =
            BigDecimal.valueOf(txs.filter { it.date?.take(10) == day && it.type == type }.sumOf { it.value ?: 0.0 }).setScale(2, RoundingMode.HALF_UP)
        val days = (mine.map { it.persisted.toLocalDate().toString() } + mine.mapNotNull { it.claimedAt?.toLocalDate()?.toString() } +
            txs.mapNotNull { it.date?.take(10) }).distinct().sorted()
        val rows = days.map { day ->
            val sold = mine.filter { it.persisted.toLocalDate().toString() == day }
            val bet = sold.sumOf { it.amount }
            val comission = sold.sumOf { it.commission }
            val awards = mine.filter { it.claimedAt?.toLocalDate()?.toString() == day }.sumOf { totalAwarded(it) }
            val credit = tx(day, FinancialTransactionTypeEnum.ENTRADA)
            val debit = tx(day, FinancialTransactionTypeEnum.SAIDA)
            val netAward = bet - comission - awards
            SellerBalanceDatesResponse(day, bet, comission, bet - comission, awards, netAward, credit, debit, netAward + credit - debit, BigDecimal.ZERO)
        }
        val previous = rows.filter { it.date < start }.sumOf { it.total }
        var running = previous
        val period = rows.filter { it.date >= start && it.date <= end }.map { running += it.total; it.copy(balance = running) }
        fun sum(f: (SellerBalanceDatesResponse) -> BigDecimal) = period.sumOf(f)
        return SellerBalanceResponse(previous, period.toMutableList(), sum { it.bet }, sum { it.comission }, sum { it.net }, sum { it.awards },
            sum { it.netAward }, sum { it.credit }, sum { it.debit }, running)
    }
}
