/*
 * Adapts BetChosePlacingScreen into a composable navigation destination; the AnimatedContentScope
 * and NavBackStackEntry arguments are accepted but never read. The view models and logout callback
 * pass through unchanged, and each navigation callback pushes one fixed route onto the shared
 * NavHostController.
 */
package com.ab.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ab.app.screens.BetChosePlacingScreen
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.ThemeViewModel

internal class MainActivityAppNavigationLoggedInBetChosePlacingScreenRoute(
    private val betViewModel: BetViewModel,
    private val onLogout: () -> Unit,
    private val themeViewModel: ThemeViewModel,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Modifier is the empty companion, so no extra layout is applied; each lambda calls
        // navigate without popUpTo, so every choice adds a back-stack entry.
        BetChosePlacingScreen(
            modifier = Modifier,
            navToBetNumbers = { navController.navigate("betchosenumbersscreen") },
            navToBetModality = { navController.navigate("betchosemodalityscreen") },
            navToBetValue = { navController.navigate("betchosevaluescreen") },
            navToBetPlacingParameters = { navController.navigate("betchoseplacingparametersscreen") },
            betViewModel = betViewModel,
            onLogout = onLogout,
            themeViewModel = themeViewModel,
            navToProfile = { navController.navigate("profile") }
        )
    }
}
