// Stand-in for the AB back end, which can't be had here: a small HTTP server on 127.0.0.1 (free port) that answers
// the REST paths of IApiService from the in-memory StubStore. Point the app at it with System.setProperty("ab.api.url", url).
package com.ab.stubs

import com.ab.app.dataClass.ABApi.BetCancelRequest
import com.ab.app.dataClass.ABApi.BetNumber
import com.ab.app.dataClass.ABApi.LoginRequest
import com.ab.app.dataClass.ABApi.LoginResponse
import com.ab.app.dataClass.ABApi.LotteryResultsListResponse
import com.ab.app.dataClass.ABApi.LotteryResultsSearchRequest
import com.ab.app.dataClass.ABApi.LotterySearchRequest
import com.ab.app.dataClass.ABApi.SellerResponse
import com.ab.app.dataClass.ABApi.UserLoginRequest
import com.ab.app.dataClass.ClaimPrizeRequest
import com.ab.app.dataClass.FinancialTransactionTypeEnum
import com.ab.app.dataClass.FinancialTransactionsInsertRequest
import com.ab.app.dataClass.FinancialTransactionsResponse
import com.ab.app.dataClass.FinancialTransactionsResult
import com.ab.app.dataClass.FinancialTransactionsSearchRequest
import com.ab.app.dataClass.FinancialTransactionsSearchResponse
import com.ab.app.dataClass.RegionParameterResponse
import com.ab.app.dataClass.RegionParameterSearchRequest
import com.ab.app.services.ABApi.RegionNameResponse
import com.ab.app.services.ABApi.SellerPasswordChangeRequest
import com.ab.app.services.ABApi.SellerPasswordChangeResponse
import com.ab.app.services.ABApi.SellerPrinterTypeUpdateRequest
import com.ab.app.services.ABApi.SellerPrinterTypeUpdateResponse
import com.ab.app.services.ABApi.SellerProfileUpdateRequest
import com.ab.app.services.ABApi.SellerProfileUpdateResponse
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.math.BigDecimal
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.DateTimeException
import java.time.LocalDateTime
import java.util.UUID

class ApiStubServer(seed: File = File("stubs/data/seed.json")) {
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(LocalDateTime::class.java, JsonSerializer<LocalDateTime> { t, _, _ -> JsonPrimitive(store.format(t)) })
        .create()
    private val store: StubStore = StubStore(seed, gson)
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url = "http://127.0.0.1:${http.address.port}/api/v1/"

    fun start(): ApiStubServer = apply {
        http.createContext("/") { handle(it) }
        http.start()
    }

    fun stop() = http.stop(0)

    /** Apostas guardadas (para os testes) */
    fun bets(): List<StubBet> = store.bets.toList()

    /** Vendedor como está guardado agora (para os testes) */
    fun seller(id: UUID): SellerResponse = store.seller(id).info

    private fun handle(ex: HttpExchange) {
        val (code, bytes, type) = try {
            val q = ex.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val answer = route(ex.requestMethod, ex.requestURI.path.removePrefix("/api/v1/").trimEnd('/'), q, ex.requestBody.readBytes().toString(Charsets.UTF_8))
            if (answer is ByteArray) Triple(200, answer, "application/octet-stream") else Triple(200, gson.toJson(answer).toByteArray(), "application/json; charset=utf-8")
        } catch (e: Exception) {
            val code = when (e) {
                is Falha -> e.code
                is JsonParseException, is IllegalArgumentException, is IllegalStateException, is NullPointerException,
                is UnsupportedOperationException, is DateTimeException, is IndexOutOfBoundsException -> 400
                else -> 500
            }
            Triple(code, (e.message ?: "Requisição inválida").toByteArray(), "text/plain; charset=utf-8")
        }
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    // Casa "GET bets/{*}/x" com "GET bets/123/x" e devolve os trechos no lugar de cada "*"
    private fun match(request: String, pattern: String): List<String>? {
        val a = request.split('/', ' ')
        val b = pattern.split('/', ' ')
        if (a.size != b.size) return null
        return a.indices.mapNotNull { i -> if (b[i] == "*") a[i] else if (a[i] != b[i]) return null else null }
    }

    private fun route(method: String, path: String, q: Map<String, String>, body: String): Any? {
        val req = "$method $path"
        fun on(pattern: String) = match(req, pattern)
        fun <T> read(type: Class<T>): T = gson.fromJson(body, type) ?: throw JsonParseException("Corpo vazio")
        fun uuid(s: String?) = UUID.fromString(s ?: throw IllegalArgumentException("Parâmetro obrigatório ausente"))
        val s = store

        on("POST sellers/login")?.let {
            val rq = read(LoginRequest::class.java)
            val seller = s.sellers.find { it.info.login == rq.Login && it.password == rq.Password } ?: throw Falha(401, "Login ou senha inválidos")
            return seller.info.run { LoginResponse(id, name, isActive, regionId, phone, point, comission, login, regionModalityParameterId, image, seller.printerType, seller.prizeExpirationDays) }
        }
        on("POST users/login")?.let {
            val rq = read(UserLoginRequest::class.java)
            return s.users.find { it.first.username == rq.Username && it.second == rq.Password }?.first ?: throw Falha(401, "Usuário ou senha inválidos")
        }
        on("GET collectors/*/sellers/*/validate")?.let { (c, id) -> return s.sellers.any { it.info.id == id && it.info.collectorId == c } }
        on("GET collectors/*/sellers")?.let { (c) -> return s.sellers.filter { it.info.collectorId == c }.map { it.info } }
        on("GET sellers/*/balance/today")?.let { (id) -> val d = s.today().toString(); return s.balance(uuid(id), uuid(q["regionId"]), d, d) }
        on("GET sellers/*/balance")?.let { (id) ->
            return s.balance(uuid(id), uuid(q["regionId"]), q["startDate"]!!.take(10), q["endDate"]!!.take(10))
        }
        on("PUT sellers/profile")?.let {
            val rq = read(SellerProfileUpdateRequest::class.java)
            val seller = s.seller(rq.id)
            seller.info = seller.info.copy(name = rq.name, phone = rq.phone)
            return SellerProfileUpdateResponse(true, "Perfil atualizado com sucesso")
        }
        on("PUT sellers/password")?.let {
            val rq = read(SellerPasswordChangeRequest::class.java)
            val seller = s.seller(rq.id)
            if (seller.password != rq.currentPassword) return SellerPasswordChangeResponse(false, "Senha atual incorreta")
            if (rq.newPassword.isBlank()) return SellerPasswordChangeResponse(false, "A nova senha não pode ser vazia")
            seller.password = rq.newPassword
            return SellerPasswordChangeResponse(true, "Senha alterada com sucesso")
        }
        on("PUT sellers/printer-type")?.let {
            val rq = read(SellerPrinterTypeUpdateRequest::class.java)
            s.seller(rq.id).printerType = rq.printerType
            return SellerPrinterTypeUpdateResponse(true, "Tipo de impressora atualizado", rq.printerType)
        }
        on("GET sellers/*")?.let { (id) -> return s.seller(uuid(id)).info }

        on("POST bets")?.let { return postBets(body) }
        on("GET bets/by-seller")?.let {
            // Páginas de 20 pelo pageIndex (1, 2, ...); o betStatusId que o app manda é sempre 1 e não filtra aqui
            val page = (q["pageIndex"]?.toInt() ?: 1).coerceAtLeast(1)
            return s.sellerBets(uuid(q["regionId"]), uuid(q["sellerId"]), q["collectorBetDateStart"]!!, q["collectorBetDateEnd"]!!)
                .drop((page - 1) * 20).take(20).map(s::searchBets)
        }
        on("GET bets/validate")?.let { return s.validation(q["qrCode"] ?: "") }
        on("GET bets/pin/*")?.let { (pin) ->
            val region = uuid(q["regionId"])
            return s.searchBets(s.bets.find { it.pin.equals(pin, true) && it.regionId == region } ?: throw Falha(404, "Bilhete não encontrado com este PIN"))
        }
        on("POST bets/cancel")?.let {
            val b = s.bet(read(BetCancelRequest::class.java).betId)
            if (b.canceled || b.claimedAt != null) throw Falha(409, "Bilhete já cancelado ou pago")
            b.canceled = true
            s.seller(b.sellerId).run { info = info.copy(walletBalance = info.walletBalance + b.net) }
            return true
        }
        on("POST bets/claim-prize")?.let {
            val rq = read(ClaimPrizeRequest::class.java)
            val b = s.bets.find { it.id == rq.betId && it.pin.equals(rq.pin, true) } ?: throw Falha(404, "Bilhete não encontrado")
            if (b.canceled || b.claimedAt != null || s.totalAwarded(b).signum() == 0) throw Falha(400, "Prêmio já resgatado ou bilhete não premiado")
            b.claimedAt = s.now()
            b.claimedBy = rq.userId
            return true
        }
        on("GET bets")?.let {
            return s.sellerBets(uuid(q["regionId"]), uuid(q["sellerId"]), q["collectorBetDateStart"]!!, q["collectorBetDateEnd"]!!).map(s::betSearch)
        }
        on("GET bets/*")?.let { (id) -> return s.betById(s.bet(uuid(id))) }

        on("POST lottery-results/search")?.let {
            val rq = read(LotteryResultsSearchRequest::class.java)
            val all = s.results.filter { r ->
                val day = r.date.take(10)
                day >= (rq.dateFrom ?: "").take(10) && day <= (rq.dateTo ?: "9999").take(10) && rq.date.let { it == null || day == it.take(10) } && (rq.lotteryId == null || r.lotteryId == rq.lotteryId) &&
                    (rq.lotteryDetailId == null || r.lotteryDetailId == rq.lotteryDetailId) &&
                    (rq.regionId == null || s.lotteryParameters.any { it.regionId == rq.regionId && it.lotteryDetailId == r.lotteryDetailId })
            }.sortedByDescending { it.date }
            val size = rq.pageSize.coerceAtLeast(1)
            val page = all.drop((rq.pageIndex.coerceAtLeast(1) - 1) * size).take(size).map { s.result(it.id) }
            return LotteryResultsListResponse(page, all.size, (all.size + size - 1) / size)
        }
        on("GET lottery-results/*/winning-tickets")?.let { (id) -> return s.winningTickets(s.result(uuid(id))) }
        on("GET lottery-results/*")?.let { (id) -> return s.result(uuid(id)) }

        on("POST financial-transactions")?.let {
            val rq = read(FinancialTransactionsInsertRequest::class.java)
            val t = FinancialTransactionsResponse(UUID.randomUUID(), rq.sellerId, rq.sellerId?.let { s.seller(it).info.name }, rq.date, rq.description,
                rq.type, rq.value, rq.confirmed, s.nameOf(rq.userId), false)
            s.transactions += rq.regionId to t
            return t
        }
        on("POST financial-transactions/search")?.let { return searchTransactions(read(FinancialTransactionsSearchRequest::class.java)).second }
        on("POST financial-transactions/search-with-balance")?.let {
            val rq = read(FinancialTransactionsSearchRequest::class.java)
            val (all, page) = searchTransactions(rq)
            // Saldo dos lançamentos filtrados: entradas − saídas
            val balance = all.sumOf { if (it.type == FinancialTransactionTypeEnum.ENTRADA) it.value ?: 0.0 else -(it.value ?: 0.0) }
            val size = rq.pageSize.coerceAtLeast(1)
            return FinancialTransactionsSearchResponse("Success", FinancialTransactionsResult(balance, page), all.size, (all.size + size - 1) / size, null, null, null)
        }

        on("GET regions/*/name")?.let { (id) ->
            if (uuid(id) != s.regionId) throw Falha(404, "Região não encontrada")
            return RegionNameResponse(s.regionId, s.regionName)
        }
        on("POST region-parameters/search")?.let {
            if (read(RegionParameterSearchRequest::class.java).regionId != s.regionId) throw Falha(404, "Região não encontrada")
            return RegionParameterResponse(s.regionId, s.lotteryParameters, listOf(s.modalityParameter), s.limits, s.exhaust)
        }
        on("POST region-parameters/modalities")?.let {
            val region = read(RegionParameterSearchRequest::class.java).regionId
            return listOf(s.modalityParameter).filter { it.regionId == region }
        }
        on("POST lotteries/search")?.let {
            val rq = read(LotterySearchRequest::class.java)
            val withDetails = rq.includes.orEmpty().any { it.equals("Details", true) }
            return s.lotteries.filter { l -> rq.name.let { it == null || l.name.contains(it, true) } }.map { if (withDetails) it else it.copy(details = emptyList()) }
        }
        on("GET settings/active")?.let { return s.settings }
        on("GET app-version/latest")?.let {
            // A URL do arquivo fica relativa na semente e aponta para este servidor
            return s.appVersion.deepCopy().apply { addProperty("downloadUrl", url + get("downloadUrl").asString) }
        }
        if (method == "GET" && path == s.appVersion["downloadUrl"].asString) {
            return ByteArray(s.appVersion["fileSize"].asInt) { (it % 251).toByte() }
        }
        throw Falha(404, "Recurso não encontrado: $method $path")
    }

    /** Grava as apostas enviadas; recusa todas com 400 se a carteira não cobrir o valor líquido (valor − comissão) */
    private fun postBets(body: String): Any {
        val sent = JsonParser.parseString(body).asJsonArray.map { it.asJsonObject }.map { o ->
            val numbers = gson.fromJson(o["betNumbers"], Array<BetNumber>::class.java)?.toList().orEmpty()
            require(numbers.isNotEmpty()) { "Aposta sem números" }
            // Cada número tem os dígitos da sua modalidade (MILHAR 4, CENTENA 3...) e um sorteio conhecido
            require(numbers.all { n -> store.modalities.find { it.id == n.modalityId }?.digits == n.number.length && store.detail(n.lotteryDetailId) != null }) {
                "Número, modalidade ou sorteio inválido"
            }
            Sent(UUID.fromString(o["regionId"].asString), UUID.fromString(o["sellerId"].asString), LocalDateTime.parse(o["betDateTime"].asString), o["amount"].asBigDecimal, numbers)
        }
        sent.groupBy { it.sellerId }.forEach { (id, list) ->
            val seller = store.seller(id).info
            val net = list.sumOf { it.amount - store.commission(seller, it.amount) }
            if (seller.walletBalance < net) throw Falha(400, "Saldo insuficiente na carteira. Saldo atual: R$ ${seller.walletBalance}, Valor necessário: R$ $net")
        }
        return sent.map { store.betResponse(store.addBet(it.regionId, it.sellerId, it.betDateTime, it.amount, it.numbers)) }
    }

    private class Sent(val regionId: UUID, val sellerId: UUID, val betDateTime: LocalDateTime, val amount: BigDecimal, val numbers: List<BetNumber>)

    /** Lançamentos filtrados (mais recentes primeiro) e a página pedida: pageIndex começa em 0 */
    private fun searchTransactions(rq: FinancialTransactionsSearchRequest): Pair<List<FinancialTransactionsResponse>, List<FinancialTransactionsResponse>> {
        val range = rq.financialTransactionsDateBegin.take(10)..rq.financialTransactionsDateEnd.take(10)
        val all = store.transactions.filter { (region, t) ->
            (rq.regionId == null || region == rq.regionId) && (rq.sellerId == null || t.sellerId == rq.sellerId) && t.date?.take(10).orEmpty() in range
        }.map { it.second }.sortedByDescending { it.date }
        val size = rq.pageSize.coerceAtLeast(1)
        return all to all.drop(rq.pageIndex.coerceAtLeast(0) * size).take(size)
    }
}
