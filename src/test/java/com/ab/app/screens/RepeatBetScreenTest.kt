/*
 * Repeats a stored bet through the logged-in app navigation. A wrong PIN shows an error, and the
 * real PIN loads the bet. After tomorrow and the PT-RIO 18H draw are picked, the bet is sent
 * again. The check compares each number's value, modality and place fields between the two stored
 * bets, not their draw or date.
 */
package com.ab.app.screens

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ab.app.AppNavigationLoggedIn
import com.ab.app.dataClass.ABApi.BetNumber
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.math.BigDecimal
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID

/** Repetir aposta: o PIN carrega a aposta antiga no BetViewModel; escolhidos a data e o sorteio, ela é enviada de novo */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1600dp")
class RepeatBetScreenTest : SellerScreenTest(createComposeRule(effectContext = StandardTestDispatcher())) {
    /**
     * Modality ids that the extra numbers below refer to.
     */
    private val centena = UUID.fromString("d7d397bd-40cd-42fc-a991-c7dc5c3f4edf")
    private val dezena = UUID.fromString("270598e0-9e11-4a01-b059-086d6954b8fc")

    @Test fun unknownPinIsToldAndKnownPinSendsTheBetAgainWithItsModalitiesAndPlacings() {
        // Milhar no 1P, centena do 2P ao 4P e dezena no 3P
        val bet = sendBet(
            "1234",
            BetNumber("579", BigDecimal("2.00"), BigDecimal.ZERO, BigDecimal.ZERO, centena, "PlaceXToX", 2, ptRio14h, 2, 4, null),
            BetNumber("12", BigDecimal("3.00"), BigDecimal.ZERO, BigDecimal.ZERO, dezena, "PlaceX", 3, ptRio14h, 3, null, null)
        )
        // The logged-in navigation is shown in full, and the Repetir Aposta card is reached from
        // its first screen.
        compose.setContent { AppNavigationLoggedIn(viewModel(), viewModel(), viewModel()) {} }
        click("Repetir Aposta")
        waitText("Buscar Aposta")
        val field = compose.onNode(hasSetTextAction())
        field.performTextReplacement("ZZZZ")
        click("Buscar Aposta")
        waitText("Bilhete não encontrado com este PIN")
        // The PIN is entered in lowercase, and the bet must still be found.
        field.performTextReplacement(bet.qrCode!!.lowercase())
        click("Buscar Aposta")
        // Tomorrow in São Paulo's calendar, in dd/MM/yyyy, as the date option's text.
        click(LocalDate.now(ZoneId.of("America/Sao_Paulo")).plusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")))
        click("PT-RIO 18H")
        click("Confirmar")
        click("Confirmar Aposta")
        // Two stored bets: the original and its repeat.
        waitFor { appRule.server.bets().size == 2 }
        // setScale(2) makes 2 and 2.00 compare equal, since BigDecimal equality counts scale; it
        // throws if a value has more than two decimals.
        val (old, repeated) = appRule.server.bets().map { stored ->
            stored.numbers.map { listOf(it.number, it.betValue.setScale(2), it.modalityId, it.modalityPlace, it.modalityPlaceParameter1, it.modalityPlaceParameter2) }
        }
        // Equality is symmetric, so the order in which the server returns the two bets does not
        // matter.
        assertEquals(old, repeated)
    }
}
