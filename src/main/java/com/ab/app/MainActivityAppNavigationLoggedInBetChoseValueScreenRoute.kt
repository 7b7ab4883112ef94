/*
 * Supplies the bet-value step as the body of a navigation destination, mapping its confirm and
 * back actions to route navigations.
 */
package com.ab.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ab.app.screens.BetChoseValueScreen
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.ThemeViewModel

/**
 * goBackToNumber navigates to the numbers route instead of popping. Each use adds another entry to
 * the back stack rather than returning to the existing one.
 */
fun MainActivityAppNavigationLoggedInBetChoseValueScreenRoute(
    betViewModel: BetViewModel,
    onLogout: () -> Unit,
    themeViewModel: ThemeViewModel,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    BetChoseValueScreen(
        Modifier,
        onBetValueClick = {navController.navigate("betconfirm")},
        goBackToNumber = {navController.navigate("betchosenumbersscreen")},
        viewModel = betViewModel,
        onLogout = onLogout,
        themeViewModel = themeViewModel,
        onNavigateToProfile = { navController.navigate("profile") }
    )
}
