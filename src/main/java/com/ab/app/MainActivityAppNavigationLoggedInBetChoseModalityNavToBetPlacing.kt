/*
 * Zero-argument callback that navigates the held controller to the "betchoseplacingscreen" route
 * each time it is invoked.
 */
package com.ab.app

import androidx.navigation.NavHostController

internal class MainActivityAppNavigationLoggedInBetChoseModalityNavToBetPlacing(
    private val navController: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("betchoseplacingscreen")
    }
}
