/*
 * Composable route content for the seller bets screen. It passes the theme view model and logout
 * callback through, and builds its navigation actions as separate callable classes that each wrap
 * the held controller.
 */
package com.ab.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.ab.app.screens.SellerBetsScreen
import com.ab.app.viewModel.ThemeViewModel

internal class MainActivityAppNavigationLoggedInSellerBetsRoute(
    private val themeViewModel: ThemeViewModel,
    private val onLogout: () -> Unit,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Each composition of this content constructs fresh instances of the three callable
        // classes. The fifth, QR-scanner argument exists only for this screen among these routes.
        SellerBetsScreen(
            MainActivityAppNavigationLoggedInSellerBetsNavigateBack(navController),
            themeViewModel,
            onLogout,
            MainActivityAppNavigationLoggedInSellerBetsNavigateToProfile(navController),
            MainActivityAppNavigationLoggedInSellerBetsNavigateToQRScanner(navController),
        )
    }
}
