package com.ab.app

import androidx.navigation.NavHostController

internal class MainActivityAppNavigationLoggedInClosure1x9x2(
    private val navController: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("mainscreen")
    }
}
