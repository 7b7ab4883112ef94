/*
 * Builds the list of bettable dates for a region over the next 14 days from the region's lottery
 * parameters and the lotteries with their draws. getAvailableDatesForRegion fetches the
 * parameters, loads lotteries from LotteryCacheRepository or from ABApiService, and keeps only the
 * draws active for the region. generateAvailableDates then walks the days in the America/Sao_Paulo
 * zone and filters the draws by weekday flags. isDateTimeValidForBetting decides whether each day
 * is offered. The services are created once per instance and depend on whether a Context could be
 * resolved.
 */
package com.ab.app.services

import android.content.Context
import android.util.Log
import com.ab.app.ABApplication
import com.ab.app.dataClass.ABApi.LotteryResponse
import com.ab.app.dataClass.ABApi.LotterySearchRequest
import com.ab.app.dataClass.DateAvailable
import com.ab.app.dataClass.DateAvailableResponse
import com.ab.app.dataClass.Lottery
import com.ab.app.dataClass.LotteryDetail
import com.ab.app.dataClass.RegionLotteryParameter
import com.ab.app.dataClass.RegionParameterResponse
import com.ab.app.dataClass.RegionParameterSearchRequest
import com.ab.app.repositories.LotteryCacheRepository
import com.ab.app.services.ABApi.ABApiService
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

class RegionDateAvailableService(
    private val context: Context? = null
) {
    /**
     * Resolution order: the passed context, then the application instance's context. An exception
     * during that lookup gives null rather than failing construction.
     */
    private val appContext: Context? = context ?: try {
        ABApplication.instance?.applicationContext
    } catch (e: Exception) {
        null
    }
    
    private val apiService = ABApiService(appContext)
    /**
     * Stays null when no context was resolved; that case makes every call go straight to the API
     * and skip caching.
     */
    private val lotteryCache = appContext?.let { LotteryCacheRepository(it) }

    /**
     * Returns one DateAvailable per qualifying day, each holding only the lotteries and draws that
     * are both active for the region and enabled on that weekday.
     */
    suspend fun getAvailableDatesForRegion(regionId: UUID): DateAvailableResponse {
        // Any exception from the parameter call, the cache or the lottery call is caught below and
        // turned into a response with an empty list.
        try {
            // 1. Buscar os parâmetros de loteria para a região
            val regionParams: RegionParameterResponse = apiService.searchRegionLotteryParameters(
                RegionParameterSearchRequest(regionId)
            )

            // 2. Buscar as loterias com seus sorteios (detalhes): cache primeiro, depois API
            val allLotteriesResponse: List<LotteryResponse> = if (lotteryCache != null) {
                val cachedLotteries = lotteryCache.getCachedLotteries()
                // A null or empty cache falls through to the API, and the result is written back
                // only when it is non-empty. An empty API answer is therefore fetched again on the
                // next call.
                if (!cachedLotteries.isNullOrEmpty()) {
                    Log.d("RegionDateAvailable", "✅ Usando cache de loterias (${cachedLotteries.size} loterias)")
                    cachedLotteries
                } else {
                    Log.d("RegionDateAvailable", "⚠️ Cache não encontrado, buscando da API...")
                    apiService.searchLotteries(
                        LotterySearchRequest(null, listOf("Details"))
                    ).also { lotteries ->
                        if (lotteries.isNotEmpty()) {
                            lotteryCache.saveLotteries(lotteries)
                            Log.d("RegionDateAvailable", "💾 Cache salvo com ${lotteries.size} loterias")
                        }
                    }
                }
            } else {
                Log.d("RegionDateAvailable", "⚠️ Cache não disponível (sem Context), buscando da API...")
                apiService.searchLotteries(
                    LotterySearchRequest(null, listOf("Details"))
                )
            }

            // 3. Construir a lista de loterias que estão ATIVAS para a região (mantém detalhes ativos)
            val regionLotteriesParams = regionParams.regionLotteriesParameter ?: emptyList()
            // A set of draw ids whose region parameter is marked active. Repeated ids collapse,
            // and an absent parameter list leaves the set empty, so no lottery survives.
            val activeLotteryDetailIds = regionLotteriesParams.filter { it.isActive }.map { it.lotteryDetailId }.toSet()

            // For example, a lottery with draws A and B where only A is active becomes a Lottery
            // holding just A. A lottery with no active draw maps to null and is dropped.
            val filteredLotteries = allLotteriesResponse.mapNotNull { lotteryResponse ->
                // Filtrar apenas os detalhes (sorteios) que estão ativos para a região
                val activeDetails = lotteryResponse.details
                    .filter { detailResponse -> detailResponse.id in activeLotteryDetailIds }
                    .map { detailResponse ->
                        LotteryDetail(
                            id = detailResponse.id,
                            description = detailResponse.description,
                            lotteryId = lotteryResponse.id,
                            lotteryDescription = lotteryResponse.name,
                            selected = false
                        )
                    }

                if (activeDetails.isNotEmpty()) {
                    Lottery(
                        id = lotteryResponse.id,
                        description = lotteryResponse.name,
                        details = activeDetails.toMutableList(),
                        selected = false
                    )
                } else {
                    null
                }
            }

            // 4. Gerar datas disponíveis com as loterias já filtradas
            val dateAvailables = generateAvailableDates(filteredLotteries, regionLotteriesParams)
            return DateAvailableResponse(dateAvailables)
        } catch (e: Exception) {
            // Em caso de erro, retornar uma resposta vazia
            return DateAvailableResponse(mutableListOf())
        }
    }

    /**
     * The calendar starts at the current instant, not at midnight. Each entry therefore carries
     * today's time of day shifted by i days, and the weekday is read in the Sao Paulo zone.
     */
    private fun generateAvailableDates(lotteries: List<Lottery>, regionParams: List<RegionLotteryParameter>): List<DateAvailable> {
        val dates = mutableListOf<DateAvailable>()
        val brasilTimeZone = TimeZone.getTimeZone("America/Sao_Paulo")
        val calendar = Calendar.getInstance(brasilTimeZone)
        
        // Gerar datas para os próximos 14 dias (2 semanas)
        for (i in 0 until 14) {
            val currentDate = calendar.time
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            
            // This uses the already region-filtered lotteries and narrows them again to draws
            // whose parameter enables this weekday.
            val lotteriesForDay = getLotteriesForDayOfWeek(lotteries, regionParams, dayOfWeek)
            
            // Formatador de data no fuso de Brasília (não utilizado)
            val sdf = SimpleDateFormat("dd/MM/yyyy (EEEE)", Locale.getDefault())
            sdf.timeZone = brasilTimeZone
            
            // Pular dias sem loterias disponíveis
            if (lotteriesForDay.isNotEmpty()) {
                // Verificar se a data/hora é válida para apostas (baseado na hora atual de Brasília)
                if (isDateTimeValidForBetting(currentDate, lotteriesForDay, regionParams)) {
                    // The id is a fresh random UUID, so the same day gets a different id on every
                    // call.
                    val dateAvailable = DateAvailable(
                        id = UUID.randomUUID(),
                        date = Date(currentDate.time), // Clonar a data para evitar mutação
                        lotteries = lotteriesForDay.toMutableList(),
                        selected = false
                    )
                    dates.add(dateAvailable)
                }
            }
            
            // Próximo dia
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        
        return dates
    }
    
    private fun getLotteriesForDayOfWeek(
        lotteries: List<Lottery>, 
        regionParams: List<RegionLotteryParameter>, 
        dayOfWeek: Int
    ): List<Lottery> {
        // A draw is kept only when a parameter matches its id, that parameter is active, and its
        // flag for the weekday is true. find uses the first matching parameter if ids repeat.
        // Lotteries left with no draws are dropped, and the survivors are copies, so the input
        // lists are not altered.
        return lotteries.mapNotNull { lottery ->
            // Filtrar apenas detalhes (sorteios) ativos para o dia da semana
            val validDetails = lottery.details.filter { detail ->
                val param = regionParams.find { it.lotteryDetailId == detail.id }
                param?.isActive == true && isDayOfWeekActive(param, dayOfWeek)
            }
            
            if (validDetails.isNotEmpty()) {
                // Criar uma cópia da loteria com apenas os detalhes válidos
                lottery.copy(details = validDetails.toMutableList())
            } else {
                null
            }
        }
    }
    
    /**
     * Maps the Calendar constants SUNDAY through SATURDAY to the matching flags. Any other value
     * counts as inactive.
     */
    private fun isDayOfWeekActive(param: RegionLotteryParameter, dayOfWeek: Int): Boolean {
        return when (dayOfWeek) {
            Calendar.SUNDAY -> param.sunday
            Calendar.MONDAY -> param.monday
            Calendar.TUESDAY -> param.tuesday
            Calendar.WEDNESDAY -> param.wednesday
            Calendar.THURSDAY -> param.thursday
            Calendar.FRIDAY -> param.friday
            Calendar.SATURDAY -> param.saturday
            else -> false
        }
    }
    
    /**
     * Returns true when the target's day of year or year is greater than today's. On the same day,
     * it returns true only if some draw's parameter reports isAvailableForBetting. Everything else
     * is rejected. Because generateAvailableDates starts from now, only its first iteration
     * reaches the same-day branch.
     */
    private fun isDateTimeValidForBetting(
        date: Date, 
        lotteries: List<Lottery>, 
        regionParams: List<RegionLotteryParameter>
    ): Boolean {
        val brasilTimeZone = TimeZone.getTimeZone("America/Sao_Paulo")
        val now = Date()
        val today = Calendar.getInstance(brasilTimeZone)
        // Both calendars use the Sao Paulo zone, so day-of-year and year are compared in the same
        // local calendar.
        today.time = now
        
        val targetDay = Calendar.getInstance(brasilTimeZone)
        targetDay.time = date
        
        // ✅ Se for uma data futura (pelo menos 1 dia à frente), sempre válida
        if (targetDay.get(Calendar.DAY_OF_YEAR) > today.get(Calendar.DAY_OF_YEAR) ||
            targetDay.get(Calendar.YEAR) > today.get(Calendar.YEAR)) {
            return true
        }
        
        // Se for hoje, verificar horários
        if (targetDay.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) &&
            targetDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            
            // A single draw that is still open is enough to offer the whole day, and the lotteries
            // listed for it are not narrowed any further.
            return lotteries.any { lottery ->
                lottery.details.any { detail ->
                    val param = regionParams.find { it.lotteryDetailId == detail.id }
                    param?.isAvailableForBetting == true
                }
            }
        }
        
        // ✅ Datas passadas são sempre inválidas
        return false
    }
    
    // Função auxiliar para parsear horários (formato HH:mm:ss ou HH:mm)
    private fun parseTimeString(timeString: String): String {
        return try {
            val parts = timeString.split(":")
            if (parts.size >= 2) "${parts[0]}:${parts[1]}" else timeString
        } catch (e: Exception) {
            timeString
        }
    }
    
    // Função auxiliar para converter horário em minutos
    private fun timeStringToMinutes(timeString: String): Int {
        return try {
            val parts = timeString.split(":")
            if (parts.size >= 2) {
                val hours = parts[0].toIntOrNull() ?: 0
                val minutes = parts[1].toIntOrNull() ?: 0
                hours * 60 + minutes
            } else {
                0
            }
        } catch (e: Exception) {
            0
        }
    }
}
