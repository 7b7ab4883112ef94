/*
 * Wraps a NavHostController as a no-argument function that opens the "betchosenumbersscreen" route
 * when invoked.
 */
package com.ab.app

import androidx.navigation.NavHostController

internal class MainActivityAppNavigationLoggedInBetChosePlacingParametersNavigationToNumbers(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("betchosenumbersscreen")
    }
}
