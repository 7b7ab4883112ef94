package com.ab.app.viewModel

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.ab.app.dataClass.Bet
import com.ab.app.dataClass.BetNumber
import com.ab.app.dataClass.DateAvailable
import com.ab.app.dataClass.Modality
import com.ab.app.dataClass.Place
import com.ab.app.dataClass.SecondaryBet
import com.ab.app.dataClass.ValueType
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID

/**
 * ViewModel da aposta em montagem, tela a tela: modalidade, colocação, parâmetros, números, valor,
 * outros jogos, apostas secundárias (+ valendo), datas/sorteios e aposta recorrente.
 * Cada alteração publica um novo BetState (cópia da aposta e das listas) para o Compose recompor.
 */
class BetViewModel : ViewModel() {

    data class BetState(val model: Bet, val isLoading: Boolean = false, val errorMessage: String? = null)

    // Vendedor e região vão para a aposta assim que definidos (também sobrevivem ao resetBet)
    var sellerId: UUID? = null
        set(value) {
            field = value
            update { it.copy(sellerId = value) }
        }
    var regionId: UUID? = null
        set(value) {
            field = value
            update { it.copy(regionId = value ?: REGIAO_DESCONHECIDA) }
        }

    private val _betState = mutableStateOf(BetState(newBet()))
    val betState: State<BetState> = _betState

    // Aposta recorrente, compartilhada entre a confirmação e a pré-visualização
    var isRecurringBet by mutableStateOf(false)
    var recurringDays by mutableStateOf(1)

    fun resetBet() {
        _betState.value = BetState(newBet())
        isRecurringBet = false
        recurringDays = 1
    }

    // No modo secundário, modalidade, colocação e parâmetros são os do + valendo
    fun setCurrentModality(modality: Modality) = update {
        if (it.secondaryMode) it.copy(currentSecondaryModality = modality) else it.copy(currentModality = modality)
    }

    // Trocar a colocação limpa os parâmetros da colocação anterior
    fun setCurrentPlacing(place: Place) {
        update { if (it.secondaryMode) it.copy(currentSecondaryPlacing = place) else it.copy(currentPlacing = place) }
        setCurrentPlacingParameters(null, null, null)
    }

    // Parâmetros de _P (1º) e _P ao _P (1º e 2º), como em getTitle
    fun setCurrentPlacingParameters(parameter1: Int?, parameter2: Int?, parameter3: Int?) = update {
        if (it.secondaryMode) {
            it.copy(
                currentSecondaryPlacingParameter1 = parameter1,
                currentSecondaryPlacingParameter2 = parameter2,
                currentSecondaryPlacingParameter3 = parameter3
            )
        } else {
            it.copy(currentPlacingParameter1 = parameter1, currentPlacingParameter2 = parameter2, currentPlacingParameter3 = parameter3)
        }
    }

    // Adiciona o número ao jogo atual; ele tem tantos dígitos quanto o maxChar da modalidade e não se repete no jogo
    fun setNumber(number: String) = update { bet ->
        val modality = bet.currentModality
        if (modality == null || number.length != modality.maxChar ||
            bet.numbers.any { it.groupOrder == bet.currentGroupOrder && it.number == number }
        ) {
            bet
        } else {
            val betNumber = BetNumber(
                number, bet.currentPlacing, mutableListOf(), modality,
                bet.currentPlacingParameter1, bet.currentPlacingParameter2, bet.currentPlacingParameter3,
                bet.currentGroupOrder, BigDecimal.ZERO
            )
            bet.copy(numbers = (bet.numbers + betNumber).toMutableList())
        }
    }

    fun removeNumber(number: String) = update { bet ->
        bet.copy(numbers = bet.numbers.filterNot { it.groupOrder == bet.currentGroupOrder && it.number == number }.toMutableList())
    }

    // Números de uma aposta já feita (repetir aposta por PIN)
    fun setNumbers(numbers: List<BetNumber>) = update { it.copy(numbers = numbers.toMutableList()) }

    fun setCurrentGroupOrder(groupOrder: Int) = update { it.copy(currentGroupOrder = groupOrder) }

    // No modo secundário o jogo atual volta a ser o último jogo montado (o + valendo joga sobre os números dele);
    // fora dele, o jogo atual é o próximo jogo livre
    fun setSecondaryMode(enabled: Boolean) = update { bet ->
        val lastGroup = bet.numbers.maxOfOrNull { it.groupOrder } ?: 0
        bet.copy(secondaryMode = enabled, currentGroupOrder = if (enabled) lastGroup else lastGroup + 1)
    }

    // A tela de valor reaberta sem números novos volta ao modo secundário se o último jogo já tem + valendo
    fun restoreSecondaryModeFromExistingBets() {
        val bet = betState.value.model
        val lastGroup = bet.numbers.maxOfOrNull { it.groupOrder } ?: return
        val groupNumbers = bet.numbers.filter { it.groupOrder == lastGroup }
        val hasSecondary = groupNumbers.any { it.secondaryBets.isNotEmpty() } ||
            mainNumbers(bet, lastGroup).size < groupNumbers.size
        if (!bet.secondaryMode && lastGroup < bet.currentGroupOrder && hasSecondary) setSecondaryMode(true)
    }

    fun setCurrentValue(value: BigDecimal) = update { it.copy(currentValue = value) }

    fun setCurrentSecondaryValue(value: BigDecimal) = update { it.copy(currentSecondaryValue = value) }

    fun setCurrentValueType(valueType: ValueType, value: BigDecimal) =
        update { it.copy(currentValueType = valueType, currentValue = value) }

    fun setCurrentSecondaryValueType(valueType: ValueType, value: BigDecimal) =
        update { it.copy(currentSecondaryValueType = valueType, currentSecondaryValue = value) }

    // Os números do jogo atual precisam ser reescritos com o número de dígitos da modalidade?
    fun willAutoFormat(modality: Modality): Boolean {
        val bet = betState.value.model
        return mainNumbers(bet, bet.currentGroupOrder).any { it.number.length != modality.maxChar }
    }

    // Fecha o jogo atual: no modo principal aplica o valor aos números; no secundário acrescenta o
    // + valendo a cada número (substituindo um da mesma modalidade e colocação). Depois passa ao próximo jogo.
    fun Finish() {
        val bet = betState.value.model
        val secondaryModality = bet.currentSecondaryModality
        if (bet.secondaryMode && secondaryModality != null && willAutoFormat(secondaryModality)) {
            return FinishWithAutoFormattedNumbers()
        }
        update { current ->
            val group = mainNumbers(current, current.currentGroupOrder)
            val numbers = if (!current.secondaryMode) {
                val values = split(current.currentValue ?: BigDecimal.ZERO, current.currentValueType, group.size)
                current.numbers.map { n -> group.indexOfFirst { it === n }.let { i -> if (i < 0) n else n.copy(value = values[i]) } }
            } else {
                val values = split(current.currentSecondaryValue, current.currentSecondaryValueType, group.size)
                current.numbers.map { n ->
                    group.indexOfFirst { it === n }.let { i ->
                        if (i < 0) {
                            n
                        } else {
                            val secondaryBet = SecondaryBet(
                                current.currentSecondaryModality, current.currentSecondaryPlacing,
                                current.currentSecondaryPlacingParameter1, current.currentSecondaryPlacingParameter2,
                                current.currentSecondaryPlacingParameter3, values[i]
                            )
                            val others = n.secondaryBets.filterNot { it.modality == secondaryBet.modality && it.placing == secondaryBet.placing }
                            n.copy(secondaryBets = (others + secondaryBet).toMutableList())
                        }
                    }
                }
            }
            current.copy(numbers = numbers.toMutableList(), currentGroupOrder = current.currentGroupOrder + 1)
        }
    }

    // + valendo numa modalidade de outro tamanho: cada número do jogo é reescrito com os últimos maxChar
    // dígitos (zeros à esquerda se faltar, como no envio) e entra no mesmo jogo com a modalidade secundária
    fun FinishWithAutoFormattedNumbers() = update { bet ->
        val modality = bet.currentSecondaryModality ?: return@update bet
        val group = mainNumbers(bet, bet.currentGroupOrder)
        val values = split(bet.currentSecondaryValue, bet.currentSecondaryValueType, group.size)
        val formatted = group.mapIndexed { i, n ->
            BetNumber(
                n.number.takeLast(modality.maxChar).padStart(modality.maxChar, '0'), bet.currentSecondaryPlacing,
                mutableListOf(), modality, bet.currentSecondaryPlacingParameter1, bet.currentSecondaryPlacingParameter2,
                bet.currentSecondaryPlacingParameter3, bet.currentGroupOrder, values[i]
            )
        }
        val kept = bet.numbers.filterNot {
            it.groupOrder == bet.currentGroupOrder && it.modality == modality && it.placing == bet.currentSecondaryPlacing
        }
        bet.copy(numbers = (kept + formatted).toMutableList(), currentGroupOrder = bet.currentGroupOrder + 1)
    }

    fun GetTotalBet(): BigDecimal = betState.value.model.calculateTotalBetValue()

    // Datas disponíveis (com loterias e sorteios) para a tela de datas
    fun setDateAvailable(dates: List<DateAvailable>) = update { it.copy(dateAvailable = dates) }

    // Marca/desmarca um sorteio de uma data
    fun toggleLotteryDetail(dateAvailableId: UUID, lotteryDetailId: UUID) = update { bet ->
        bet.copy(dateAvailable = bet.dateAvailable.map { date ->
            if (date.id != dateAvailableId) {
                date
            } else {
                date.copy(lotteries = date.lotteries.map { lottery ->
                    lottery.copy(details = lottery.details.map { if (it.id == lotteryDetailId) it.copy(selected = !it.selected) else it })
                })
            }
        })
    }

    private fun update(change: (Bet) -> Bet) {
        _betState.value = _betState.value.copy(model = change(_betState.value.model))
    }

    // Números digitados de um jogo (os da modalidade do 1º número; os reescritos do + valendo ficam de fora)
    private fun mainNumbers(bet: Bet, groupOrder: Int): List<BetNumber> {
        val group = bet.numbers.filter { it.groupOrder == groupOrder }
        return group.filter { it.modality == group.first().modality }
    }

    // Multiplicar Valor: cada número recebe o valor. Valor Total: dividido entre os números com 2 casas
    // (HALF_EVEN); a sobra do arredondamento vai para o último, para as partes somarem o total.
    private fun split(value: BigDecimal, valueType: ValueType?, count: Int): List<BigDecimal> {
        if (valueType != ValueType.Total || count == 0) return List(count) { value }
        val part = value.divide(BigDecimal(count), 2, RoundingMode.HALF_EVEN)
        return List(count) { i -> if (i < count - 1) part else value - part * BigDecimal(count - 1) }
    }

    private fun newBet() = Bet(
        id = UUID.randomUUID(),
        sellerId = sellerId,
        regionId = regionId ?: REGIAO_DESCONHECIDA,
        lottery = null,
        dateTime = null,
        currentPlacing = null,
        currentPlacingParameter1 = null,
        currentPlacingParameter2 = null,
        currentPlacingParameter3 = null,
        currentValue = null,
        currentValueType = null,
        currentModality = null,
        currentSecondaryPlacing = null,
        currentSecondaryPlacingParameter1 = null,
        currentSecondaryPlacingParameter2 = null,
        currentSecondaryPlacingParameter3 = null,
        currentSecondaryModality = null,
        currentSecondaryValueType = null
    )

    companion object {
        // Região ainda não conhecida (antes do login): UUID nulo, nunca uma região real
        private val REGIAO_DESCONHECIDA = UUID(0L, 0L)
    }
}
