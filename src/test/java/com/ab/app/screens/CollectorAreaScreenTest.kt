/*
 * Tests CollectorAreaScreen with both a seller and a collector logged in against appRule's server.
 * It covers listing the collector's sellers, saving an entry and finding it by search, paging
 * results, refusing incomplete entries, and ending and restoring the collector session. start must
 * run before setContent, since the screen is given the collector it returns. The helpers wait up
 * to 10 seconds for text and scroll the list where needed, because entries arrive from the server
 * after the screen is shown.
 */
package com.ab.app.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.ab.app.AppTestRule
import com.ab.app.dataClass.CollectorUser
import com.ab.app.dataClass.FinancialTransactionTypeEnum
import com.ab.app.dataClass.FinancialTransactionsInsertRequest
import com.ab.app.services.ABApi.ABApiService
import com.ab.app.services.CollectorService
import com.ab.app.services.ToastManager
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.util.UUID

/** Área do cobrador: lançamentos financeiros contra o servidor substituto */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
// Alta o bastante para a lista inteira: o performScrollToNode rola numa corrotina dos efeitos, que o StandardTestDispatcher
// só roda com o relógio do Compose, e repetiria a rolagem sem fim
@Config(qualifiers = "h2400dp")
class CollectorAreaScreenTest {
    private val appRule = AppTestRule()
    private val app get() = appRule.app
    private val compose = createComposeRule(effectContext = StandardTestDispatcher())
    @get:Rule val rules: RuleChain = RuleChain.outerRule(appRule).around(compose)

    /**
     * Set by start(); reading it before start throws.
     */
    private lateinit var collector: CollectorUser
    /**
     * These are the same UUIDs as REGION and SELLER in PrinterTestSupport; the paging test inserts
     * its entries for this region and seller.
     */
    private val region = UUID.fromString("ec09ba2b-4593-4651-a035-a336c9890a3f")
    private val centro = UUID.fromString("0f8fad5b-d9cb-469f-a165-70867728950e")

    /** Vendedor e cobrador logados, como quando o cobrador entra pelo menu do cabeçalho */
    private fun start() {
        appRule.loginSeller()
        // getOrThrow fails the test if the collector login fails.
        collector = runBlocking { CollectorService(app).login("cobrador1", "cobra123") }.getOrThrow()
    }

    private fun waitForText(text: String) = compose.waitUntil(timeoutMillis = 10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /** Rola a lista até o texto, esperando que ele chegue do servidor */
    private fun waitInList(text: String) = compose.waitUntil(timeoutMillis = 10_000) {
        // performScrollToNode throws while no node has the text, and runCatching turns that into
        // another poll.
        runCatching { compose.onNode(hasScrollAction()).performScrollToNode(hasText(text)) }.isSuccess
    }

    /**
     * The field is picked by having a settable text and the label text at once.
     */
    private fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    /** Toca num texto da lista, rolando até ele */
    private fun tap(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun openNewEntry(seller: String) {
        compose.setContent { CollectorAreaScreen(selectedCollector = collector, onBack = {}) }
        waitForText("Novo")
        compose.onNodeWithText("Novo").performClick()
        // The seller's name shows that the new entry form has loaded its sellers.
        waitForText(seller)
    }

    @Test fun collectorSellersAreListed() {
        start()
        openNewEntry("Banca do Centro")
        // In the open picker, the other seller is listed and the logged-in seller is marked
        // "(Você)".
        compose.onNodeWithText("Banca do Centro").performClick()
        waitForText("Banca da Praça")
        compose.onNodeWithText("Banca do Centro (Você)").assertExists()
    }

    @Test fun newEntryIsSavedThenFoundBySearchWithBalance() {
        start()
        openNewEntry("Banca do Centro")
        type("Descrição", "Ajuste de saldo")
        // The value is typed with a comma as the decimal separator.
        type("Valor", "150,50")
        tap("Selecione o tipo")
        compose.onNodeWithText("Banca Recebeu").performClick()
        tap("Salvar")
        waitForText("Filtros de Consulta")
        compose.onNodeWithText("Pesquisar").performClick()
        waitInList("Ajuste de saldo")
        compose.onNodeWithText("Banca Recebeu").assertExists()
        // The balance has a non-breaking space between R$ and the amount.
        waitInList("Saldo: R$\u00a0150,50")
    }

    @Test fun searchPagesForwardAndBack() {
        start()
        // Lançamentos do mês, um por dia: dez já existem, o décimo primeiro chega depois da primeira busca
        val api = ABApiService()
        // Each entry is dated today minus the given days, at noon, and named "Dia" plus that
        // number.
        fun insert(day: Int) = runBlocking {
            api.insertFinancialTransaction(FinancialTransactionsInsertRequest(centro, region,
                "${LocalDate.now().minusDays(day.toLong())}T12:00:00", "Dia $day", FinancialTransactionTypeEnum.SAIDA, 1.0))
        }
        for (day in 0..9) insert(day)
        compose.setContent { CollectorAreaScreen(selectedCollector = collector, onBack = {}) }
        // Ten entries fit on a single page.
        waitInList("Página 1 de 1")
        // The eleventh entry is added only after the first load, so the count changes only once
        // Pesquisar is pressed again.
        insert(10)
        waitInList("Pesquisar")
        compose.onNodeWithText("Pesquisar").performClick()
        waitInList("Dia 0")
        // Eleven entries over two pages, when ten fit on one, put only the oldest, "Dia 10", on
        // page 2.
        waitInList("11 transações encontradas")
        compose.onNodeWithContentDescription("Próxima página").performClick()
        waitInList("Dia 10")
        waitInList("Página 2 de 2")
        compose.onNodeWithContentDescription("Página anterior").performClick()
        // Back on page 1, "Dia 9" is there again.
        waitInList("Dia 9")
    }

    @Test fun entryWithoutSellerValueOrTypeIsRefused() {
        // O vendedor logado (Banca do Centro) não é deste cobrador: nenhum vendedor vem escolhido
        appRule.startServer(AppTestRule.seed { it.replaceFirst("\"collectorId\": \"a3bb189e", "\"collectorId\": \"00000000") })
        start()
        openNewEntry("Selecione um vendedor")
        type("Descrição", "Taxa")
        tap("Salvar")
        // Checks run in order: seller first, then value, then type, each save showing only the
        // first missing field.
        assertEquals("Selecione um vendedor!", ToastManager.currentToast.value?.message)
        tap("Selecione um vendedor")
        compose.onNodeWithText("Banca da Praça").performClick()
        tap("Salvar")
        assertEquals("Valor é obrigatório!", ToastManager.currentToast.value?.message)
        type("Valor", "10")
        tap("Salvar")
        assertEquals("Tipo é obrigatório!", ToastManager.currentToast.value?.message)
    }

    @Test fun leavingTheAreaEndsTheCollectorSessionAndLoginReopensIt() {
        start()
        var shown by mutableStateOf(true)
        // shown takes the screen in and out of composition without ending the test's content.
        compose.setContent { if (shown) CollectorAreaScreen(selectedCollector = collector, onBack = {}) }
        waitForText("Filtros de Consulta")
        shown = false
        compose.waitForIdle()
        // Once the screen has left composition, the collector session must no longer be valid.
        assertFalse(CollectorService(app).isCollectorSessionValid())

        shown = true
        // With the session ended, showing the area again asks the collector to log in.
        waitForText("Fazer Login")
        compose.onNodeWithText("Fazer Login").performClick()
        type("Senha", "cobra123")
        compose.onNodeWithText("Entrar").performClick()
        waitForText("Filtros de Consulta")
    }
}
