package com.ab.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ab.app.screens.BetChoseDateAvailableScreen
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.ThemeViewModel

internal class MainActivityAppNavigationLoggedInClosure1x15(
	private val betViewModel: BetViewModel,
	private val onLogout: () -> Unit,
	private val themeViewModel: ThemeViewModel,
	private val navController: NavHostController

) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {


	override fun invoke(
		animatedContentScope: AnimatedContentScope,
		backStackEntry: NavBackStackEntry,
		composer: Composer,
		changed: Int
	) {
		sourceInformation(composer, "C425@16923L448:MainActivity.kt#bgs2jl")
		if (isTraceInProgress()) {
			traceEventStart(576353, changed, -1, "com.ab.app.AppNavigationLoggedIn.<anonymous>.<anonymous> (MainActivity.kt:425)")
		}
		BetChoseDateAvailableScreen(
			Modifier,
			{
				navController.navigate("betprevisualization")
			},
			{
				navController.navigate("betconfirm")
			},
			betViewModel,
			onLogout,
			themeViewModel,
			{
				navController.navigate("profile")
			},
			composer,
			// the modifier argument is passed as a static value
			6,
			0
		)
		if (isTraceInProgress()) {
			traceEventEnd()
		}

	}
}
