package com.ab.app

import androidx.navigation.NavHostController

internal class MainActivityAppNavigationLoggedInClosure1x11x2(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("betchoseplacingscreen")
    }
}
