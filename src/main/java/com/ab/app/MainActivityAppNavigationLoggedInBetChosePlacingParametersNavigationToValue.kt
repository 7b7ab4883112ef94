/*
 * Wraps a NavHostController as a no-argument function that opens the "betchosevaluescreen" route
 * when invoked.
 */
package com.ab.app

import androidx.navigation.NavHostController

internal class MainActivityAppNavigationLoggedInBetChosePlacingParametersNavigationToValue(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("betchosevaluescreen")
    }
}
