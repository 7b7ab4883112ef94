/*
 * Rebuilds a bet's numbers from a PIN by looking the bet up by PIN and region, then fetching its
 * details by the returned id. Each lottery number becomes a BetNumber, with its modality matched
 * by description and its place matched by Place description or parsed from the placing text. The
 * full list is passed to setNumbers, and the Boolean result reports whether this succeeded.
 */
package com.ab.app.viewModel

import com.ab.app.dataClass.BetNumber
import com.ab.app.dataClass.Place
import com.ab.app.dataClass.SecondaryBet
import com.ab.app.services.ABApi.ABApiService
import com.ab.app.services.ModalityService
import com.ab.app.services.RegionDateAvailableService
import java.math.BigDecimal
import java.util.UUID

suspend fun BetViewModel.loadBetFromPin(pin: String, regionId: UUID): Boolean {
    val favoriteList: MutableList<BetNumber> = mutableListOf()

    return try {
        val betState = betState.value
        betState.copy(isLoading = true, errorMessage = null)

        // 1. Busca aposta na API
        val apiService = ABApiService()
        val apiResult = apiService.consultBetByPin(pin, regionId)

        // A null lookup returns false before any detail fetch or setNumbers call.
        apiResult ?: return false

        // 2. Consulta as datas disponíveis da região (resultado não utilizado)
        val regionDateService = RegionDateAvailableService()
        regionDateService.getAvailableDatesForRegion(regionId).datesAvailable

        // 3. Pega ID da aposta
        val betId = apiResult.betId

        // 4. Busca detalhes da aposta
        val betDetails = apiService.searchBetById(betId)

        // 5. Convertendo dados: modalidade pela descrição, colocação pela descrição ("1P", "1P ao 5P") ou por suas posições ("3P", "2P ao 4P")
        val modalities = ModalityService().getModalities().modalities
        betDetails.lotteries?.forEach { lot ->
            lot.numbers?.forEach { api ->
                val place = Place.entries.find { it.description == api.placing }
                // Unmatched placings are split on " ao " with the P suffix dropped, so "2P ao 4P"
                // gives [2, 4], "3P" gives [3], and unparsable parts become null.
                val positions = if (place != null) emptyList() else api.placing.split(" ao ").map { it.removeSuffix("P").toIntOrNull() }
                // Two positions select PlaceXToX, otherwise PlaceX; an unmatched modality stays
                // null.
                val betNumber = BetNumber(
                    api.number,
                    place ?: if (positions.size > 1) Place.PlaceXToX else Place.PlaceX,
                    mutableListOf<SecondaryBet>(),
                    modalities.find { it.description == api.modalityDescription },
                    positions.getOrNull(0),
                    positions.getOrNull(1),
                    null,
                    api.betGroupOrder,
                    BigDecimal("${api.value}")
                )
                favoriteList.add(betNumber)
            }
        }
        setNumbers(favoriteList)

        true
    } catch (e: Exception) {
        // Any exception in the lookups, parsing or BigDecimal conversion is reported as false.
        false
    }
}
