/*
 * Composable route content for the repeat-bet screen. It passes the screen the shared bet and
 * theme view models, the logout callback, and three lambdas that each act on the held navigation
 * controller.
 */
package com.ab.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.ab.app.screens.RepeatBetScreen
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.ThemeViewModel

internal class MainActivityAppNavigationLoggedInRepeatBetRoute(
    private val betViewModel: BetViewModel,
    private val themeViewModel: ThemeViewModel,
    private val onLogout: () -> Unit,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Order matters here: view models first, then back (pop), forward to
        // "betchosedateavailablerscreen", logout, and the "profile" link last.
        RepeatBetScreen(
            betViewModel,
            themeViewModel,
            { navController.popBackStack() },
            { navController.navigate("betchosedateavailablerscreen") },
            onLogout,
            { navController.navigate("profile") },
        )
    }
}
