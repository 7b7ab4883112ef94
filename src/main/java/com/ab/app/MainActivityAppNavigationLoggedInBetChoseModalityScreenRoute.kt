/*
 * Navigation destination for the logged-in modality-choice step. Compose navigation invokes this
 * object with an animation scope and a back-stack entry, and it ignores both. It renders
 * BetChoseModalityScreen with the shared view models, the logout callback and callbacks built
 * around the one navController.
 */
package com.ab.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ab.app.screens.BetChoseModalityScreen
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.ThemeViewModel

internal class MainActivityAppNavigationLoggedInBetChoseModalityScreenRoute(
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
        // The arguments are positional, so their order must match BetChoseModalityScreen's
        // parameters. Only the profile callback is an inline lambda, which navigates to the
        // "profile" route.
        BetChoseModalityScreen(
            Modifier,
            MainActivityAppNavigationLoggedInBetChoseModalityNavToBetPlacing(navController),
            MainActivityAppNavigationLoggedInBetChoseModalityNavToMainScreen(navController),
            MainActivityAppNavigationLoggedInBetChoseModalityNavToNext(navController),
            betViewModel,
            onLogout,
            themeViewModel,
            { navController.navigate("profile") }
        )
    }
}
