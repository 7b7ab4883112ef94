/*
 * Drives ABApiService with real HTTP calls against the seeded server that AppTestRule brings up,
 * and checks the answers the app relies on. It covers seller and collector logins, sending,
 * finding, cancelling and paying bets, paged listings, balances, financial transactions, draw
 * results and region settings. The private bet helper is the common path: it builds one BetRequest
 * for today's PT-RIO 14H draw and returns the single BetResponse. Most tests change server state
 * through that helper and then read the state back. The expected sums assume each test starts from
 * the seed's figures, such as a 500.00 wallet and a 20% commission for vendedor1.
 */
package com.ab.app.services.ABApi

import com.ab.app.AppTestRule
import com.ab.app.dataClass.ABApi.BetCancelRequest
import com.ab.app.dataClass.ABApi.BetNumber
import com.ab.app.dataClass.ABApi.BetRequest
import com.ab.app.dataClass.ABApi.BetResponse
import com.ab.app.dataClass.ABApi.LoginRequest
import com.ab.app.dataClass.ABApi.LotteryResultsSearchRequest
import com.ab.app.dataClass.ABApi.LotterySearchRequest
import com.ab.app.dataClass.ABApi.UserLoginRequest
import com.ab.app.dataClass.FinancialTransactionTypeEnum.ENTRADA
import com.ab.app.dataClass.FinancialTransactionTypeEnum.SAIDA
import com.ab.app.dataClass.FinancialTransactionsInsertRequest
import com.ab.app.dataClass.FinancialTransactionsSearchRequest
import com.ab.app.dataClass.RegionParameterSearchRequest
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID

/** ABApiService contra o servidor substituto (stubs/server) semeado com stubs/data/seed.json */
@RunWith(RobolectricTestRunner::class)
class ABApiServiceTest {
    /**
     * JUnit applies the rule around every test. The service is lazy, so it is built when a test
     * body first uses it, after the rule has run. A plain initializer would run when JUnit
     * constructs the test instance, before any rule.
     */
    @get:Rule val appRule = AppTestRule()
    private val api by lazy { ABApiService() }

    /**
     * These are ids of records in the seed data: the region, vendedor1, a collector whose name
     * comes back as Carlos Cobrador, the PT-RIO 14H draw, and the MILHAR and DEZENA modalities.
     */
    private val region = UUID.fromString("ec09ba2b-4593-4651-a035-a336c9890a3f")
    private val seller = UUID.fromString("0f8fad5b-d9cb-469f-a165-70867728950e")
    private val collector = "a3bb189e-8bf9-4888-9912-ace4e6543002"
    private val pt14h = UUID.fromString("37526b94-6304-4d39-b9af-732d986e01fb")
    private val milhar = UUID.fromString("daa95a3b-110f-4027-8e7d-7110e1a93bb3")
    private val dezena = UUID.fromString("270598e0-9e11-4a01-b059-086d6954b8fc")
    /**
     * Today is taken in the São Paulo zone, so "$today" gives the Brazilian calendar day in ISO
     * form whatever the JVM's default zone is. Close to midnight the two can differ by one day.
     */
    private val today = LocalDate.now(ZoneId.of("America/Sao_Paulo"))
    private val yesterday = today.minusDays(1)

    /**
     * Both sides get scale 2 because BigDecimal.equals also compares scale, so 50 and 50.00 would
     * not be equal. setScale without a rounding mode throws ArithmeticException if the server
     * sends more than two non-zero decimals.
     */
    private fun money(v: String) = BigDecimal(v).setScale(2)
    private fun assertMoney(expected: String, actual: BigDecimal) = assertEquals(money(expected), actual.setScale(2))

    /** Envia uma aposta no sorteio PT-RIO 14H de hoje, como o Bet.toBetRequest do app monta */
    private fun bet(number: String, value: String, modality: UUID = milhar, place: String = "Place1"): BetResponse = runBlocking {
        val v = BigDecimal(value)
        // The draw is 14:00 of today's São Paulo date, but SimpleDateFormat reads that time in the
        // JVM's default zone.
        val draw = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse("${today}T14:00:00")!!
        // The request amount equals the value of its one number. single() fails unless the server
        // answers with exactly one BetResponse.
        api.sendBetRequest(listOf(BetRequest(region, seller, draw, v,
            listOf(BetNumber(number, v, BigDecimal(4000), BigDecimal(20000), modality, place, 1, pt14h, null, null, null))))).single()
    }

    /**
     * vendedor1 logs in with senha123 and has commission 20. A wrong login gives HTTP 401, but a
     * wrong current password gives isSuccess false instead of an exception. After the change only
     * the new password logs in.
     */
    @Test fun sellerLoginChecksPasswordAndPasswordChange() = runBlocking {
        val login = api.login(LoginRequest("vendedor1", "senha123"))
        assertEquals(seller.toString(), login.id)
        assertEquals(20.0, login.comission, 0.0)
        assertEquals(401, assertThrows(HttpException::class.java) { runBlocking { api.login(LoginRequest("vendedor1", "errada")) } }.code())

        assertFalse(api.changeSellerPassword(seller, "errada", "nova123").isSuccess)
        assertTrue(api.changeSellerPassword(seller, "senha123", "nova123").isSuccess)
        assertEquals(seller.toString(), api.login(LoginRequest("vendedor1", "nova123")).id)
        assertEquals(401, assertThrows(HttpException::class.java) { runBlocking { api.login(LoginRequest("vendedor1", "senha123")) } }.code())
    }

    @Test fun betIsFoundByPeriodAndPinAndCancelledGivingTheWalletBack() = runBlocking {
        val sent = bet("1111", "2.00")
        // 20% of 2.00 is 0.40. Only the net value leaves the wallet: 500.00 − (2.00 − 0.40) =
        // 498.40.
        assertMoney("0.40", sent.comissionValue!!)
        assertTrue(sent.qrCode!!.matches(Regex("[A-Z0-9]{8,12}")))
        assertMoney("498.40", api.getSellerById(seller).walletBalance)

        val found = api.searchBetsSellerByPeriod(seller, region, "$today", "$today").single()
        assertEquals(sent.nsu, found.nsu)
        assertFalse(found.canceled)
        assertTrue(found.maxHourToCancelBet > 0)
        // The PIN (the qrCode) finds the same betId. An unknown PIN makes the call throw an
        // exception whose message is the status code "404".
        assertEquals(found.betId, api.consultBetByPin(sent.qrCode!!, region).betId)
        assertEquals("404", assertThrows(Exception::class.java) { runBlocking { api.consultBetByPin("ZZZZ9999", region) } }.message)
        assertEquals(listOf("1111"), api.searchBetById(found.betId).lotteries!!.single().numbers!!.map { it.number })

        // Cancelling marks the bet canceled, invalidates its QR code and returns the 1.60 net to
        // the wallet. A second cancel of the same bet gives success false, not an exception.
        assertTrue(api.cancelBet(BetCancelRequest(found.betId, seller, "teste", found.maxHourToCancelBet)).success)
        assertTrue(api.searchBetsSellerByPeriod(seller, region, "$today", "$today").single().canceled)
        assertFalse(api.validateQRCode(sent.qrCode!!).isValid)
        assertMoney("500.00", api.getSellerById(seller).walletBalance)
        assertFalse(api.cancelBet(BetCancelRequest(found.betId, seller, "teste", 1.0)).success)

        // Carteira de 500,00 não cobre 800,00 líquidos (1000,00 − 20%)
        val refused = assertThrows(HttpException::class.java) { bet("2222", "1000.00") }
        assertEquals(400, refused.code())
        assertTrue(refused.response()!!.errorBody()!!.string().contains("Saldo insuficiente"))
    }

    @Test fun pagesOfBetsBySellerHoldTwentyNewestFirst() = runBlocking {
        // "%04d" gives 0001 to 0021, four digits each, as MILHAR needs.
        val nsus = (1..21).map { bet("%04d".format(it), "1.00").nsu }
        val first = api.searchBetsSellerByPeriodWithPagination(seller, region, "$today", "$today", 1)
        // Pages are numbered from 1 and hold 20 bets, newest first. Page 1 therefore starts with
        // the 21st bet sent, and page 2 holds only the first one.
        assertEquals(20, first.size)
        assertEquals(nsus.last(), first.first().nsu)
        assertEquals(listOf(nsus.first()), api.searchBetsSellerByPeriodWithPagination(seller, region, "$today", "$today", 2).map { it.nsu })
        assertEquals(listOf(nsus.first()), api.searchBetsSellerByPeriodPaginated(seller, region, "$today", "$today", 2).map { it.nsu })
        assertEquals(21, api.searchAllBetsSellerByPeriod(seller, region, "$today", "$today").size)
        assertEquals(0, api.searchAllBetsSellerByPeriod(seller, region, "$yesterday", "$yesterday").size)
    }

    @Test fun balancesAddBetsAndTransactionsOverThePeriod() = runBlocking {
        // This posts an ENTRADA of 50.00 yesterday, then a 10.00 bet today.
        api.insertFinancialTransaction(FinancialTransactionsInsertRequest(seller, region, "${yesterday}T10:00:00", "Acerto", ENTRADA, 50.0))
        bet("1111", "10.00")

        val todayBalance = api.getSellerTodayBalance(seller, region)
        // Today's figures are: previous 50 from yesterday, bets 10, commission 2 (20%), current 50
        // + 10 − 2 = 58.
        assertMoney("50", todayBalance.previousBalance)
        assertMoney("10", todayBalance.betAmount)
        assertMoney("2", todayBalance.comissionAmount)
        assertMoney("58", todayBalance.currentBalance)

        val period = api.getSellerBalanceByPeriod(seller, region, "$yesterday", "$today")
        // Nothing comes before yesterday, so previous is 0, credit is the 50 and net is 10 − 2 =
        // 8. The daily rows carry the running balance, 50 and then 58.
        assertMoney("0", period.previousBalance)
        assertMoney("50", period.creditAmount)
        assertMoney("8", period.netAmount)
        assertEquals(listOf("$yesterday", "$today"), period.dates.map { it.date })
        assertEquals(listOf(money("50"), money("58")), period.dates.map { it.balance.setScale(2) })
    }

    @Test fun collectorLogsInAndListsItsSellers() = runBlocking {
        // Collector and admin accounts log in through userLogin, not the seller login, and the
        // role comes back as text.
        val user = api.userLogin(UserLoginRequest("cobrador1", "cobra123"))
        assertEquals("COBRADOR", user.role)
        assertEquals("ADMIN", api.userLogin(UserLoginRequest("admin", "admin123")).role)
        assertEquals(401, assertThrows(HttpException::class.java) { runBlocking { api.userLogin(UserLoginRequest("cobrador1", "x")) } }.code())

        // The set compare ignores order. An unknown collector id does not validate for vendedor1.
        assertEquals(setOf("vendedor1", "vendedor2"), api.getSellersByCollector(user.id).map { it.login }.toSet())
        assertTrue(api.validateCollectorForSeller(user.id, seller.toString()))
        assertFalse(api.validateCollectorForSeller(UUID.randomUUID().toString(), seller.toString()))
    }

    @Test fun financialTransactionsArePagedWithTheirBalance() = runBlocking {
        // This adds three entries for vendedor1 today at 00:00, 01:00 and 02:00: +100, −30 and
        // +20. "T0$i" gives a two-digit hour only while i stays under 10.
        listOf(ENTRADA to 100.0, SAIDA to 30.0, ENTRADA to 20.0).forEachIndexed { i, (type, value) ->
            api.insertFinancialTransaction(FinancialTransactionsInsertRequest(seller, region, "${today}T0$i:00:00", "Lançamento $i", type, value, UUID.fromString(collector)))
        }
        val other = UUID.fromString("7c9e6679-7425-40de-944b-e07fc1f90ae7")
        // This entry belongs to another seller, so the seller filter must leave it out.
        api.insertFinancialTransaction(FinancialTransactionsInsertRequest(other, region, "${today}T05:00:00", "Outro", ENTRADA, 7.0))

        // Here pageIndex starts at 0, unlike the bet pages. At 2 per page, 3 rows make 2 pages.
        // Newest first puts 20 and 30 on page 0 and 100 on page 1.
        val first = api.searchFinancialTransactions(FinancialTransactionsSearchRequest(seller, region, "$today", "$today", 0, 2))
        assertEquals(3, first.totalRows)
        assertEquals(2, first.totalPages)
        // The balance counts all filtered rows, not only the page: 100 − 30 + 20 = 90.
        assertEquals(90.0, first.result.balance, 0.001)
        assertEquals(listOf(20.0, 30.0), first.result.financialTransactions.map { it.value })
        val last = api.searchFinancialTransactions(FinancialTransactionsSearchRequest(seller, region, "$today", "$today", 1, 2))
        assertEquals(listOf(100.0), last.result.financialTransactions.map { it.value })
        // Seller and user come back as names, resolved from the seller id and the collector id.
        assertEquals("Banca do Centro", last.result.financialTransactions.single().seller)
        assertEquals("Carlos Cobrador", last.result.financialTransactions.single().user)
        assertEquals(3, api.searchFinancialTransactions(seller, region, "$today", "$today").size)
    }

    @Test fun winningTicketIsFoundAndItsPrizeClaimedOnce() = runBlocking {
        // Yesterday and today hold 3 results; at pageSize 2 that makes 2 pages. Today's PT-RIO 14H
        // result must be among the first page's rows.
        val results = api.searchLotteryResults(LotteryResultsSearchRequest(dateFrom = "$yesterday", dateTo = "$today", pageSize = 2))
        assertEquals(3, results.totalRows)
        assertEquals(2, results.totalPages)
        val draw = results.result.map { it!! }.single { it.lotteryDetailId == pt14h && it.date.startsWith("$today") }
        // This maps each prize place to the number drawn for it.
        val numbers = draw.lotteryResultsNumbers!!.associate { it.place to it.number }

        // Dezena do 3º prêmio no 1º ao 5º: 5,00 × 60 ÷ 5 colocações = 60,00; milhar do 2º prêmio só no 1º não ganha
        val winner = bet(numbers.getValue(3).takeLast(2), "5.00", dezena, "Place1To5")
        bet(numbers.getValue(2), "1.00")
        // Only the dezena ticket wins; its 60 comes from 3rd place.
        val ticket = api.getWinningTickets(draw.id).single()
        assertEquals(winner.nsu, ticket.betNsu)
        assertMoney("60", ticket.totalPrize)
        assertEquals(3, ticket.winningNumbers!!.single().resultPlace)
        assertEquals(1, api.getLotteryResultById(draw.id).winningTicketsCount)

        val betId = UUID.fromString(winner.id)
        // A wrong PIN makes claimPrize throw with message "404", and a second claim throws "400".
        // The paid 60 then shows as today's awards.
        assertEquals("404", assertThrows(Exception::class.java) { runBlocking { api.claimPrize(betId, seller, "ERRADO00") } }.message)
        assertTrue(api.claimPrize(betId, seller, winner.qrCode!!))
        assertEquals("400", assertThrows(Exception::class.java) { runBlocking { api.claimPrize(betId, seller, winner.qrCode!!) } }.message)
        assertTrue(api.getWinningTickets(draw.id).single().prizeClaimed)
        assertMoney("60", api.getSellerTodayBalance(seller, region).awardsAmount)
    }

    @Test fun regionParametersSettingsAndLatestVersion() = runBlocking {
        val modalities = api.searchRegionModalityParameters(RegionParameterSearchRequest(region)).single().regionModalityDetail
        // In the region parameters the milhar price is 4000, and PT-RIO 14H stops taking bets at
        // 13:50:00.
        assertEquals(4000.0, modalities.single { it.modalityId == milhar }.price, 0.0)
        val lotteries = api.searchRegionLotteryParameters(RegionParameterSearchRequest(region)).regionLotteriesParameter!!
        assertEquals("13:50:00", lotteries.single { it.lotteryDetailId == pt14h }.maxHourToAcceptBet)
        // Details come back in seed order.
        assertEquals(listOf("14H", "18H", "20:00"), api.searchLotteries(LotterySearchRequest()).flatMap { it.details }.map { it.description })
        assertEquals("Região Centro", api.getRegionName(region).name)

        // This is the same light primary colour that ThemeTest expects to reach the theme.
        assertEquals("#1565C0", api.apiService.getActiveSettings().androidLightPrimary)
        val version = api.apiService.getLatestVersion()
        assertTrue(version.versionCode > 1)
        // downloadUrl comes back absolute, so a plain OkHttpClient can fetch it. The downloaded
        // byte count must equal fileSize.
        val apk = OkHttpClient().newCall(Request.Builder().url(version.downloadUrl).build()).execute().use { it.body!!.bytes() }
        assertEquals(version.fileSize, apk.size.toLong())
    }
}
