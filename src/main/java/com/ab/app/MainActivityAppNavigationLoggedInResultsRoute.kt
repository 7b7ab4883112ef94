/*
 * Composable route content that renders the results screen inside the navigation host. It passes
 * the screen the shared theme view model, the logout callback and two lambdas built on the held
 * navigation controller.
 */
package com.ab.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.ab.app.screens.ResultsScreen
import com.ab.app.viewModel.ThemeViewModel

internal class MainActivityAppNavigationLoggedInResultsRoute(
    private val themeViewModel: ThemeViewModel,
    private val onLogout: () -> Unit,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Positional arguments: back pops the stack, then theme and logout, then a lambda that
        // navigates to "profile".
        ResultsScreen(
            { navController.popBackStack() },
            themeViewModel,
            onLogout,
            { navController.navigate("profile") },
        )
    }
}
