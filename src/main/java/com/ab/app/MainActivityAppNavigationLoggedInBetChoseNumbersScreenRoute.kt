/*
 * Supplies the number-picking step of the bet flow as the body of a navigation destination. Each
 * of the screen's navigation callbacks becomes a navigate call on the given controller.
 */
package com.ab.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ab.app.screens.BetChoseNumbersScreen
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.ThemeViewModel

/**
 * The returned lambda never reads its NavBackStackEntry. Each callback pushes a new back-stack
 * entry by route string, and navigate throws if that route is not registered.
 */
fun MainActivityAppNavigationLoggedInBetChoseNumbersScreenRoute(
    betViewModel: BetViewModel,
    onLogout: () -> Unit,
    themeViewModel: ThemeViewModel,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    BetChoseNumbersScreen(
        Modifier,
        goToBetchoseValue = {navController.navigate("betchosevaluescreen")},
        goToPlacingParameterScreen = {navController.navigate("betchoseplacingscreen")},
        viewModel = betViewModel,
        onLogout = onLogout,
        themeViewModel = themeViewModel,
        onNavigateToProfile = { navController.navigate("profile") }
    )
}
