/*
 * Unit tests of BetViewModel alone, without Robolectric or a server. The modalities are built with
 * random ids and digit counts of 4, 3 and 2. The game helper calls setters in a fixed order:
 * modality, placing, numbers, value type, then Finish. Finish closes the current game and moves to
 * the next group order. Each test then reads the published bet state and GetTotalBet.
 */
package com.ab.app.viewModel

import com.ab.app.dataClass.DateAvailable
import com.ab.app.dataClass.Lottery
import com.ab.app.dataClass.LotteryDetail
import com.ab.app.dataClass.Modality
import com.ab.app.dataClass.Place
import com.ab.app.dataClass.ValueType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal
import java.util.Date
import java.util.UUID

class BetViewModelTest {
    private val milhar = Modality(UUID.randomUUID(), "MILHAR", 4)
    private val centena = Modality(UUID.randomUUID(), "CENTENA", 3)
    private val dezena = Modality(UUID.randomUUID(), "DEZENA", 2)

    private fun money(value: String) = BigDecimal(value)
    private fun BetViewModel.bet() = betState.value.model

    // Um jogo: modalidade, colocação, números e valor
    private fun BetViewModel.game(modality: Modality, place: Place, value: String, type: ValueType, vararg numbers: String) {
        setCurrentModality(modality)
        setCurrentPlacing(place)
        numbers.forEach { setNumber(it) }
        setCurrentValueType(type, money(value))
        Finish()
    }

    @Test fun betBuiltStepByStepGivesNumbersAndTotal() {
        val vm = BetViewModel()
        vm.sellerId = UUID.randomUUID()
        val empty = vm.betState.value
        vm.setCurrentModality(milhar)
        vm.setCurrentPlacing(Place.PlaceX)
        vm.setCurrentPlacingParameters(3, null, null)
        vm.setNumber("1234")
        vm.setNumber("12") // não tem os 4 dígitos da milhar
        vm.setNumber("1234") // repetido no jogo
        vm.setNumber("5678")
        assertTrue(empty.model.numbers.isEmpty()) // o estado anterior não muda: cada alteração publica outro
        assertEquals(listOf("1234", "5678"), vm.bet().numbers.map { it.number })
        // Numbers hold a zero value until a value type is set.
        assertEquals(BigDecimal.ZERO, vm.bet().numbers[0].value)

        // Multiply gives each number the full 2.50, so two numbers total 5.00. Finish stamps group
        // 1 on them and moves currentGroupOrder to 2.
        vm.setCurrentValueType(ValueType.Multiply, money("2.50"))
        vm.Finish()
        val numbers = vm.bet().numbers
        assertEquals(listOf(money("2.50"), money("2.50")), numbers.map { it.value })
        assertTrue(numbers.all { it.modality == milhar && it.placing == Place.PlaceX && it.placingParameter1 == 3 && it.groupOrder == 1 })
        assertEquals(vm.sellerId, vm.bet().sellerId)
        assertEquals(2, vm.bet().currentGroupOrder)
        assertEquals(money("5.00"), vm.GetTotalBet())
    }

    @Test fun totalValueIsSplitAndPartsAddUp() {
        val vm = BetViewModel()
        vm.game(milhar, Place.Place1, "10.00", ValueType.Total, "1111", "2222", "3333")
        // Total splits 10.00 over three numbers at 3.33 each. The last number takes the 0.01 left
        // over, so the parts add up to exactly 10.00.
        assertEquals(listOf(money("3.33"), money("3.33"), money("3.34")), vm.bet().numbers.map { it.value })
        assertEquals(money("10.00"), vm.GetTotalBet())
    }

    @Test fun secondaryBetsOnSameNumbersAndSecondGameTotalRight() {
        val vm = BetViewModel()
        // The first game is two milhares at 2.00 each, 4.00 in all.
        vm.game(milhar, Place.Place1, "2.00", ValueType.Multiply, "1234", "5678")

        // + valendo centena: os números são reescritos com os 3 últimos dígitos (pela tela, botão Total)
        vm.setSecondaryMode(true)
        vm.setCurrentModality(centena)
        vm.setCurrentPlacing(Place.Place1To5)
        assertTrue(vm.willAutoFormat(centena))
        // Total 2.00 over the two rewritten centenas gives 1.00 each, and they stay in group 1.
        vm.setCurrentSecondaryValueType(ValueType.Total, money("2.00"))
        vm.Finish()
        vm.setSecondaryMode(false)

        // + valendo milhar 1P ao 5P: mesmos dígitos, vira SecondaryBet de cada milhar
        vm.setSecondaryMode(true)
        vm.setCurrentModality(milhar)
        vm.setCurrentPlacing(Place.Place1To5)
        assertFalse(vm.willAutoFormat(milhar))
        vm.setCurrentSecondaryValueType(ValueType.Multiply, money("0.50"))
        vm.Finish()
        vm.setSecondaryMode(false)

        // A tela de valor reaberta sem números novos volta ao + valendo do último jogo
        vm.restoreSecondaryModeFromExistingBets()
        assertTrue(vm.bet().secondaryMode)
        vm.setSecondaryMode(false)

        vm.game(dezena, Place.Place1, "5.00", ValueType.Multiply, "12")

        val bet = vm.bet()
        val centenas = bet.numbers.filter { it.modality == centena }
        assertEquals(listOf("234", "678"), centenas.map { it.number })
        assertTrue(centenas.all { it.groupOrder == 1 && it.placing == Place.Place1To5 && it.value == money("1.00") })
        val milhares = bet.numbers.filter { it.modality == milhar }
        assertTrue(milhares.all { m -> m.secondaryBets.single().let { it.modality == milhar && it.value == money("0.50") } })
        // The secondary games open no groups of their own: four numbers sit in group 1 and the
        // dezena game in group 2.
        assertEquals(listOf(1, 1, 1, 1, 2), bet.numbers.map { it.groupOrder }.sorted())
        assertEquals(money("12.00"), vm.GetTotalBet()) // 4,00 + 2,00 + 1,00 + 5,00
    }

    @Test fun removingANumberOnlyTouchesItsGame() {
        val vm = BetViewModel()
        vm.game(milhar, Place.Place1, "1.00", ValueType.Multiply, "1234", "5678")
        // 5678 is in both games. With group 1 current, removeNumber takes it out of game 1 only.
        // That leaves 1234 at 1.00 and game 2's 5678 at 3.00, a total of 4.00.
        vm.game(milhar, Place.Place1, "3.00", ValueType.Multiply, "5678")
        vm.setCurrentGroupOrder(1)
        vm.removeNumber("5678")
        assertEquals(listOf("1234" to 1, "5678" to 2), vm.bet().numbers.map { it.number to it.groupOrder })
        assertEquals(money("4.00"), vm.GetTotalBet())
    }

    @Test fun selectedDrawsMultiplyTheTotal() {
        val vm = BetViewModel()
        vm.game(milhar, Place.Place1, "2.00", ValueType.Multiply, "1234")
        val lotteryId = UUID.randomUUID()
        val details = listOf("11H", "14H").map { LotteryDetail(UUID.randomUUID(), it, lotteryId, "PT", false) }
        val date = DateAvailable(UUID.randomUUID(), Date(), listOf(Lottery(lotteryId, "PT", details, false)), false)
        vm.setDateAvailable(listOf(date))
        // Selecting both draws of the date doubles the 2.00 bet to 4.00. Toggling 11H off brings
        // the total back to 2.00 and leaves only 14H selected.
        details.forEach { vm.toggleLotteryDetail(date.id, it.id) }
        assertEquals(money("4.00"), vm.GetTotalBet())
        vm.toggleLotteryDetail(date.id, details[0].id)
        assertEquals(money("2.00"), vm.GetTotalBet())
        assertEquals(listOf(false, true), vm.bet().dateAvailable[0].lotteries[0].details.map { it.selected })
    }
}
