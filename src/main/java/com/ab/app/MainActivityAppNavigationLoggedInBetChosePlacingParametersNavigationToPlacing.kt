/*
 * Wraps a NavHostController as a no-argument function that opens the "betchoseplacingscreen" route
 * when invoked.
 */
package com.ab.app

import androidx.navigation.NavHostController

internal class MainActivityAppNavigationLoggedInBetChosePlacingParametersNavigationToPlacing(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("betchoseplacingscreen")
    }
}
