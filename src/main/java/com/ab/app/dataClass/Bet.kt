/*
 * Holds a bet being put together (region, seller, the available dates with their draws, and the
 * chosen numbers with their secondary bets) and turns it into an API request.
 * calculateTotalBetValue adds up each number's value and its secondary values, then multiplies by
 * the number of selected draws. toBetRequest makes one request entry per number and per secondary
 * bet for each selected draw, uses that total as the amount, and takes the date of the first date
 * that has a selected draw. convertPlaceToBackendName maps each placing to a fixed backend name.
 */
package com.ab.app.dataClass

import java.math.BigDecimal
import java.util.Date
import java.util.UUID

/**
 * The current* and currentSecondary* fields hold selections still being edited; of all the fields,
 * only regionId, sellerId, currentPrice, currentLimit, dateAvailable and numbers are read by the
 * two conversion methods.
 */
data class Bet(
  val id: UUID,
  val sellerId: UUID?, // ID do vendedor
  val regionId: UUID,
  val currentLimit: BigDecimal = BigDecimal(0),
  val currentPrice: BigDecimal = BigDecimal(0),
  var lottery: Lottery?,
  var dateTime: Date?,

  var currentPlacing: Place?,
  var currentPlacingParameter1: Int?,
  var currentPlacingParameter2: Int?,
  var currentPlacingParameter3: Int?,

  var currentValue: BigDecimal?,
  var totalValue: BigDecimal = BigDecimal(0),
  var currentValueType: ValueType?,

  var dateAvailable: List<DateAvailable> = arrayListOf(),
  var currentModality: Modality?,
  var currentGroupOrder: Int = 1,
  var numbers: MutableList<BetNumber> = arrayListOf(),

  var secondaryMode: Boolean = false,
  var currentSecondaryPlacing: Place?,
  var currentSecondaryPlacingParameter1: Int?,
  var currentSecondaryPlacingParameter2: Int?,
  var currentSecondaryPlacingParameter3: Int?,
  var currentSecondaryModality: Modality?,
  var currentSecondaryValue: BigDecimal = BigDecimal(0),
  var currentSecondaryValueType: ValueType?,
) {
  fun calculateTotalBetValue(): BigDecimal {
    val selectedDrawsCount =
      dateAvailable
        .flatMap { it.lotteries }
        .flatMap { it.details }
        .count { it.selected }

    // With no draw selected the multiplier falls back to one, so the total is the plain sum rather
    // than zero.
    val multiplier =
      if (selectedDrawsCount >
        0
      ) {
        BigDecimal.valueOf(selectedDrawsCount.toLong())
      } else {
        BigDecimal.ONE
      }
    // Worked example: numbers worth 5 and 3, where the second has one secondary bet of 2, give 5 +
    // (3 + 2) = 10; with 2 selected draws the result is 20.
    val sumOfValues =
      numbers.fold(
        BigDecimal.valueOf(
          0,
        ),
      ) { acc, betNumber ->
        val baseValue = betNumber.value
        val secondaryValuesSum =
          betNumber.secondaryBets.fold(BigDecimal.valueOf(0)) { secAcc, secondaryBet ->
            val secValue = secondaryBet.value ?: BigDecimal.ZERO
            secAcc.add(secValue)
          }
        acc.add(baseValue.add(secondaryValuesSum))
      }
    return sumOfValues.multiply(multiplier)
  }

  /**
   * Throws IllegalStateException when the seller is missing, when no draw is selected, or when any
   * number or secondary bet has no modality; in every one of these cases no request is returned.
   */
  fun toBetRequest(): com.ab.app.dataClass.ABApi.BetRequest {

    // Validar que o vendedor foi informado

    val sellerId =
      this.sellerId
        ?: throw IllegalStateException("Seller ID não pode ser nulo")

    // Entries are produced per selected draw, then per number, then for its secondaries. For
    // example, 2 draws and 3 numbers with one secondary each give 2 × 3 × 2 = 12 entries. The main
    // entry gets plusValueType 0 and the secondaries get 1, 2, and so on, by their position.
    val betNumbers = mutableListOf<com.ab.app.dataClass.ABApi.BetNumber>()

    // Obter todos os detalhes (sorteios) selecionados

    val selectedDetails =
      dateAvailable
        .flatMap { dateAvailable ->
          dateAvailable.lotteries.flatMap { lottery ->
            lottery.details.filter { it.selected }
          }
        }

    // This check also guarantees that the later `first` call finds a date, because it uses the
    // same selected test.
    if (selectedDetails.isEmpty()) {
      throw IllegalStateException("Nenhum sorteio selecionado")
    }

    // Para cada sorteio selecionado, criar BetNumbers

    selectedDetails.forEach { detail ->

      // Adicionar números básicos

      this.numbers.forEach { betNumber ->

        betNumbers.add(
          com.ab.app.dataClass.ABApi.BetNumber(
            number = betNumber.number,
            betValue = betNumber.value,
            currentPrice = this.currentPrice,
            currentLimit = this.currentLimit,
            modalityId =
              betNumber.modality?.id ?: throw IllegalStateException(
                "Modality ID não pode ser nulo",
              ),
            modalityPlace = convertPlaceToBackendName(betNumber.placing),
            betGroupOrder = betNumber.groupOrder,
            lotteryDetailId = detail.id,
            modalityPlaceParameter1 =
              betNumber.placingParameter1,
            modalityPlaceParameter2 =
              betNumber.placingParameter2,
            modalityPlaceParameter3 =
              betNumber.placingParameter3,
            plusValueType = 0,
          ),
        )

        // Adicionar números secundários (apostas com orderId > 0)

        betNumber.secondaryBets.forEachIndexed { index, secondaryBet ->

          betNumbers.add(
            com.ab.app.dataClass.ABApi.BetNumber(
              number = betNumber.number,
              betValue = secondaryBet.value ?: BigDecimal.ZERO,
              currentPrice = this.currentPrice,
              currentLimit = this.currentLimit,
              modalityId =
                secondaryBet.modality?.id ?: throw IllegalStateException(
                  "Secondary Modality ID não pode ser nulo",
                ),
              modalityPlace = convertPlaceToBackendName(secondaryBet.placing),
              betGroupOrder =
                betNumber
                  .groupOrder,
              lotteryDetailId =
                detail
                  .id,
              modalityPlaceParameter1 =
                secondaryBet
                  .placingParameter1,
              modalityPlaceParameter2 =
                secondaryBet
                  .placingParameter2,
              modalityPlaceParameter3 =
                secondaryBet
                  .placingParameter3,
              plusValueType =
                index +
                  1, // orderId sequencial para apostas secundárias
            ),
          )
        }
      }
    }

    // Obter a data do primeiro sorteio selecionado

    val firstSelectedDate =
      dateAvailable.first { dateAvailable ->
        dateAvailable.lotteries.any { lottery ->
          lottery.details.any { it.selected }
        }
      }

    // The amount comes from calculateTotalBetValue, so it is multiplied by the same selected-draw
    // count that drove the expansion. The bet date is that of the earliest date in list order with
    // any selected draw, even when later dates also have selections.
    return com.ab.app.dataClass.ABApi.BetRequest(
      regionId =
        this.regionId,
      sellerId =
        sellerId,
      betDateTime =
        firstSelectedDate
          .date,
      amount =
        this.calculateTotalBetValue(),
      betNumbers =
        betNumbers,
    )
  }

  /**
   * A null place, or a placing not listed below, maps to "Place1", the same name as PLACE_1.
   */
  private fun convertPlaceToBackendName(place: Place?): String =
    when (place?.toModalityPlacing()) {
      ModalityPlacing.PLACE_1 -> "Place1"
      ModalityPlacing.PLACE_1_TO_5 -> "Place1To5"
      ModalityPlacing.PLACE_1P_1_TO_5 -> "Place1P1To5"
      ModalityPlacing.PLACE_X -> "PlaceX"
      ModalityPlacing.PLACE_X_TO_X -> "PlaceXToX"
      ModalityPlacing.PLACE_X_P_X_TO_X -> "PlaceXPXToX"
      else -> "Place1"
    }
}
