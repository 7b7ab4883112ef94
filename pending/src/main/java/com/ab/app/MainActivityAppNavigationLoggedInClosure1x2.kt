package com.ab.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ab.app.screens.ProfileScreen

internal class MainActivityAppNavigationLoggedInClosure1x2(
	private val navController: NavHostController
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

	override fun invoke(
		animatedContentScope: AnimatedContentScope,
		backStackEntry: NavBackStackEntry,
		composer: Composer,
		changed: Int
	){
		sourceInformation(composer, "C280@10527L86:MainActivity.kt#bgs2jl")
		if (isTraceInProgress()) {
			traceEventStart(1255218265, changed, -1, "com.ab.app.AppNavigationLoggedIn.<anonymous>.<anonymous> (MainActivity.kt:280)")
		}
		ProfileScreen(
			{
				navController.popBackStack()
			},
			composer,
			0
		)
		if (isTraceInProgress()) {
			traceEventEnd()
		}

	}
}
