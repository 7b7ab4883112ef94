package com.ab.app.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ab.app.viewModel.BetViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.math.BigDecimal

/** Repetir aposta: o PIN carrega a aposta antiga no BetViewModel e leva à escolha das datas */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class RepeatBetScreenTest : SellerScreenTest() {

    @Test fun unknownPinIsToldAndKnownPinRepeatsTheBetUpToTheDateChoice() {
        val bet = sendBet("1234")
        lateinit var betViewModel: BetViewModel
        // A escolha das datas como um estado: no teste a busca volta da rede na thread do OkHttp (no app, na principal),
        // onde o NavController não navega
        var datesOpened by mutableStateOf(false)
        compose.setContent {
            betViewModel = viewModel()
            if (datesOpened) Text("Escolha das datas") else RepeatBetScreen(betViewModel, viewModel(), {}, { datesOpened = true })
        }
        val field = compose.onNode(hasSetTextAction())
        field.performTextReplacement("ZZZZ")
        click("Buscar Aposta")
        waitText("Bilhete não encontrado com este PIN")
        field.performTextReplacement(bet.qrCode!!.lowercase())
        click("Buscar Aposta")
        waitText("Escolha das datas")
        val numbers = betViewModel.betState.value.model.numbers
        assertEquals(listOf("1234"), numbers.map { it.number })
        assertEquals(BigDecimal("1.00"), numbers.single().value.setScale(2))
    }
}
