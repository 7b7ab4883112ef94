/*
 * Zero-argument callback that navigates to "betchoseplacingscreen", the same route the bet-placing
 * callback targets, whenever invoked.
 */
package com.ab.app

import androidx.navigation.NavHostController

internal class MainActivityAppNavigationLoggedInBetChoseModalityNavToNext(
    private val navController: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("betchoseplacingscreen")
    }
}
