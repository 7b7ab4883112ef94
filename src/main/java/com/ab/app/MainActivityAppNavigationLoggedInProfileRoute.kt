/*
 * Shows the profile screen as a navigation destination and gives it one positional callback that
 * pops the back stack, returning to whichever destination opened the profile.
 */
package com.ab.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ab.app.screens.ProfileScreen

internal class MainActivityAppNavigationLoggedInProfileRoute(
	private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

	@Composable
	override fun invoke(
		animatedContentScope: AnimatedContentScope,
		backStackEntry: NavBackStackEntry
	){
		ProfileScreen(
			{
				navController.popBackStack()
			}
		)
	}
}
