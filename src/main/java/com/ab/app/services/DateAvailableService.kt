/*
 * Builds seven unselected dates, today and the six following days, each carrying the lottery list
 * fetched once from LotteryService.
 */
package com.ab.app.services

import com.ab.app.dataClass.DateAvailable
import com.ab.app.dataClass.DateAvailableResponse
import java.util.Calendar
import java.util.UUID

class DateAvailableService {
    suspend fun getAvailableDates() : DateAvailableResponse{
        // The same lottery list is shared by every date
        val lotteries = LotteryService().getLotteries().lotteries.toMutableList()
        val dates  = mutableListOf<DateAvailable>()
        val calendar  = Calendar.getInstance()
        // The range 0..6 is inclusive, giving seven entries; entry i is today plus i days at the
        // current time of day.
        for(i in 0..6){
            // calendar.time returns a new Date each call, so later add() calls leave stored dates
            // unchanged.
            val date = DateAvailable(
                id = UUID.randomUUID(),
                date = calendar.time,
                lotteries = lotteries,
                selected = false,
            )
            dates.add(date)
            calendar.add(Calendar.DAY_OF_YEAR,1)
        }
        return DateAvailableResponse(dates)
    }
}
