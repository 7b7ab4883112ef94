/*
 * Supplies the placing-parameters step of the bet flow as the body of a navigation destination,
 * passing the given BetViewModel and ThemeViewModel through to the screen.
 */
package com.ab.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ab.app.screens.BetChosePlacingParametersScreen
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.ThemeViewModel

/**
 * The three navigation callbacks come from helper functions that take the controller. They are
 * passed by position, so their order must match the screen's parameter order. The profile callback
 * is named and built inline, like the other routes.
 */
fun MainActivityAppNavigationLoggedInBetChosePlacingParametersScreenRoute(
    betViewModel: BetViewModel,
    onLogout: () -> Unit,
    themeViewModel: ThemeViewModel,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    BetChosePlacingParametersScreen(
        Modifier,
        MainActivityAppNavigationLoggedInBetChosePlacingParametersNavigationToNumbers(navController),
        MainActivityAppNavigationLoggedInBetChosePlacingParametersNavigationToPlacing(navController),
        MainActivityAppNavigationLoggedInBetChosePlacingParametersNavigationToValue(navController),
        viewModel = betViewModel,
        onLogout = onLogout,
        themeViewModel = themeViewModel,
        onNavigateToProfile = { navController.navigate("profile") }
    )
}
