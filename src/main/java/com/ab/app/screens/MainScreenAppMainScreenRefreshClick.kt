/*
 * Handles a pull-to-refresh or refresh click on the main screen. It turns the refreshing flag on,
 * asks the view model to reload the signed-in seller's data for the chosen date range, and clears
 * the flag after a short delay.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.viewModel.MainViewModel
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class MainScreenAppMainScreenRefreshClick(
    private val isRefreshing: MutableState<Boolean>,
    private val authenticatedSeller: State<AuthenticatedSeller?>,
    private val mainViewModel: MainViewModel,
    private val startDate: MutableState<LocalDate>,
    private val endDate: MutableState<LocalDate>
) : () -> Unit {
    override fun invoke() {
        isRefreshing.value = true

        // With no signed-in seller, no data is requested, but the flag is still cleared below.
        // UUID.fromString throws on a malformed id or region id, which lands in the catch.
        authenticatedSeller.value?.let { seller ->
            try {
                mainViewModel.loadSellerData(
                    UUID.fromString(seller.id),
                    UUID.fromString(seller.regionId),
                    startDate.value,
                    endDate.value
                )
            } catch (e: Exception) {
                // Errors are ignored; the refresh indicator still resets below
            }
        }

        // A new main-thread scope is made on each click. The flag clears a fixed 500 ms after
        // loadSellerData returns.
        CoroutineScope(Dispatchers.Main).launch {
            delay(500)
            isRefreshing.value = false
        }
    }
}
