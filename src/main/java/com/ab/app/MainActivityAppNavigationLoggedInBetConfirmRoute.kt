/*
 * Supplies the bet confirmation step as the body of a navigation destination and, once on entry,
 * switches the bet view model's secondary mode off.
 */
package com.ab.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ab.app.screens.BetConfirmScreen
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.ThemeViewModel

/**
 * backToPlayRoute and backToBetMainScreen both lead to the same modality route. Like the other
 * callbacks, they push a new entry instead of popping.
 */
fun MainActivityAppNavigationLoggedInBetConfirmRoute(
    betViewModel: BetViewModel,
    themeViewModel: ThemeViewModel,
    onLogout: () -> Unit,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    BetConfirmScreen(
        Modifier,
        backToDateRoute = {navController.navigate("betchosedateavailablerscreen")},
        backToPlayRoute = {navController.navigate("betchosemodalityscreen")},
        backToBetValueRoute = {navController.navigate("betchosevaluescreen")},
        backToBetMainScreen = {navController.navigate("betchosemodalityscreen")},
        viewModel = betViewModel,
        themeViewModel = themeViewModel,
        onLogout = onLogout,
        onNavigateToProfile = { navController.navigate("profile") }
    )
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once when the destination enters composition, not on
        // recomposition. It runs only after the screen's first composition has already happened.
        betViewModel.setSecondaryMode(false)
    }
}
