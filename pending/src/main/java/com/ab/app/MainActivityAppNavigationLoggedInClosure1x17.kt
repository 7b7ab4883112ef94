package com.ab.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class MainActivityAppNavigationLoggedInClosure1x17(
	private val navController: NavHostController

) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

	override fun invoke(
		animatedContentScope: AnimatedContentScope,
		backStackEntry: NavBackStackEntry,
		composer: Composer,
		changed: Int
	){

	sourceInformation(composer, "C476@19644L139:MainActivity.kt#bgs2jl")
	if (isTraceInProgress()) {
		traceEventStart(-1965410401, changed, -1, "com.ab.app.AppNavigationLoggedIn.<anonymous>.<anonymous> (MainActivity.kt:458)")
	}
	// Missing arguments fall back to empty strings, empty region values to null
	val collectorId = backStackEntry.arguments?.getString("collectorId") ?: ""
	val collectorName = backStackEntry.arguments?.getString("collectorName") ?: ""
	val collectorUsername = backStackEntry.arguments?.getString("collectorUsername") ?: ""
	val collectorRole = backStackEntry.arguments?.getString("collectorRole") ?: ""
	val collectorRegionId = backStackEntry.arguments?.getString("regionId")?.takeIf { it.isNotEmpty() }
	val collectorRegionName = backStackEntry.arguments?.getString("regionName")?.takeIf { it.isNotEmpty() }
	val collectorIsActive = backStackEntry.arguments?.getString("isActive")?.toBoolean() ?: false
	val collectorUser = com.ab.app.dataClass.CollectorUser(
		id = collectorId,
		name = collectorName,
		username = collectorUsername,
		role = collectorRole,
		regionId = collectorRegionId,
		regionName = collectorRegionName,
		isActive = collectorIsActive
	)
	com.ab.app.screens.CollectorAreaScreen(
		selectedCollector = collectorUser,
		onBack = {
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
