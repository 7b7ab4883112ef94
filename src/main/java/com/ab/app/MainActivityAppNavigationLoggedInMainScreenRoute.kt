/*
 * Builds the logged-in home destination by handing AppMainScreen a new-bet callback, the view
 * models, logout, lambdas that each navigate to one fixed route, and one that opens a user's
 * collector area. Both the new-bet callback and a one-time effect clear the bet and copy the
 * authenticated seller's id and region into BetViewModel.
 */
package com.ab.app

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ab.app.screens.AppMainScreen
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.ThemeViewModel
import java.util.UUID

internal class MainActivityAppNavigationLoggedInMainScreenRoute(
    private val betViewModel: BetViewModel,
    private val themeViewModel: ThemeViewModel,
    private val onLogout: () -> Unit,
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Arguments are positional, so their order must match AppMainScreen's parameter list.
        AppMainScreen(
            {
                // Reset bet when starting new bet
                betViewModel.resetBet()
                // Set sellerId and regionId from authViewModel
                val seller = authViewModel.authenticatedSeller.value
                // With no authenticated seller the IDs keep their previous values; unlike in the
                // effect below, a malformed id throws out of this callback.
                seller?.let {
                    betViewModel.sellerId = UUID.fromString(it.id)
                    betViewModel.regionId = UUID.fromString(it.regionId)
                }
                navController.navigate("betchosemodalityscreen")
            },
            betViewModel,
            themeViewModel,
            onLogout,
            {
                navController.navigate("profile")
            },
            {
                navController.navigate("seller_bets")
            },
            {
                navController.navigate("results")
            },
            {
                navController.navigate("modalities")
            },
            {
                navController.navigate("cash")
            },
            {
                navController.navigate("repeat_bet")
            },
            { user ->
                // Região vazia não forma segmento de rota: vai como parâmetro opcional
                val region = listOfNotNull(user.regionId?.let { "regionId=$it" }, user.regionName?.let { "regionName=${Uri.encode(it)}" })
                // Text segments are percent-encoded so a slash or space cannot split the path;
                // e.g. regionId 7 and regionName "Zona Sul" give the query
                // "regionId=7&regionName=Zona%20Sul", and with both null the route ends in a bare
                // "?".
                navController.navigate("collector_area/${user.id}/${Uri.encode(user.name)}/${Uri.encode(user.username)}/${Uri.encode(user.role)}/${user.isActive}?${region.joinToString("&")}")
            }
        )
        // Keyed on Unit, this runs once when the screen enters composition, not on recomposition;
        // the catch swallows every exception, so a malformed UUID stops the assignments silently
        // instead of crashing.
        LaunchedEffect(Unit) {
            // Set seller and region IDs when entering the main app screen
            try {
                betViewModel.resetBet()
                val seller = authViewModel.authenticatedSeller.value
                seller?.let {
                    betViewModel.sellerId = UUID.fromString(it.id)
                    betViewModel.regionId = UUID.fromString(it.regionId)
                }
            } catch (e: Exception) {
                // Ignored
            }
        }
    }
}
