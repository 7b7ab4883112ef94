/*
 * Rebuilds a CollectorUser from the string arguments of the current back-stack entry and shows the
 * collector area for it. Going back pops the back stack.
 */
package com.ab.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class MainActivityAppNavigationLoggedInCollectorAreaRoute(
	private val navController: NavHostController

) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

	@Composable
	override fun invoke(
		animatedContentScope: AnimatedContentScope,
		backStackEntry: NavBackStackEntry
	){
	// Missing arguments fall back to empty strings, empty region values to null
	val collectorId = backStackEntry.arguments?.getString("collectorId") ?: ""
	val collectorName = backStackEntry.arguments?.getString("collectorName") ?: ""
	val collectorUsername = backStackEntry.arguments?.getString("collectorUsername") ?: ""
	val collectorRole = backStackEntry.arguments?.getString("collectorRole") ?: ""
	val collectorRegionId = backStackEntry.arguments?.getString("regionId")?.takeIf { it.isNotEmpty() }
	val collectorRegionName = backStackEntry.arguments?.getString("regionName")?.takeIf { it.isNotEmpty() }
	// toBoolean gives true only for "true" in any letter case, so "1", "yes" or a missing argument
	// all become false.
	val collectorIsActive = backStackEntry.arguments?.getString("isActive")?.toBoolean() ?: false
	// Every field, including isActive, is read as a string, so any caller navigating here must
	// encode each value as text in the route arguments.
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
		}
	)

}
}
