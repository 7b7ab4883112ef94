/*
 * Composable route content that shows the QR scanner screen. Unlike the other routes, it hands
 * over the whole navigation controller instead of prebuilt navigation lambdas.
 */
package com.ab.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.ab.app.screens.QRScannerScreen

internal class MainActivityAppNavigationLoggedInQRScannerRoute(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        QRScannerScreen(navController)
    }
}
