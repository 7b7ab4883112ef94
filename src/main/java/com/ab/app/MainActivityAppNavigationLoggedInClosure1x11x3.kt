package com.ab.app

import androidx.navigation.NavHostController

internal class MainActivityAppNavigationLoggedInClosure1x11x3(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("betchosevaluescreen")
    }
}
