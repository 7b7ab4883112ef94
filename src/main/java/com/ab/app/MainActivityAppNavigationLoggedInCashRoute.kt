/*
 * Composable route content that renders the cash screen inside the navigation host. It passes the
 * screen the shared theme view model, the logout callback and two lambdas that act on the held
 * navigation controller.
 */
package com.ab.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.ab.app.screens.CashScreen
import com.ab.app.viewModel.ThemeViewModel

internal class MainActivityAppNavigationLoggedInCashRoute(
    private val themeViewModel: ThemeViewModel,
    private val onLogout: () -> Unit,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Arguments are positional, so they must stay in this order: back (pop the stack), theme,
        // logout, then the lambda that opens "profile".
        CashScreen(
            { navController.popBackStack() },
            themeViewModel,
            onLogout,
            { navController.navigate("profile") },
        )
    }
}
