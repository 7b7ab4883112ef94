/*
 * Stores the lottery list as one JSON string in a private preferences file and reads it back with
 * Gson.
 */
package com.ab.app.repositories

import android.content.Context
import com.ab.app.dataClass.ABApi.LotteryResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Cache local (SharedPreferences, JSON) da lista de loterias com seus sorteios
 */
class LotteryCacheRepository(context: Context) {

    private val prefs = context.getSharedPreferences("lottery_cache", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun getCachedLotteries(): List<LotteryResponse>? {
        // Returns null when nothing has been saved yet, so callers can tell a missing cache from a
        // cached empty list.
        val json = prefs.getString(KEY_LOTTERIES, null) ?: return null
        return gson.fromJson(json, object : TypeToken<List<LotteryResponse>>() {}.type)
    }

    fun saveLotteries(lotteries: List<LotteryResponse>) {
        // apply writes asynchronously and replaces the whole stored list.
        prefs.edit().putString(KEY_LOTTERIES, gson.toJson(lotteries)).apply()
    }

    companion object {
        private const val KEY_LOTTERIES = "lotteries"
    }
}
