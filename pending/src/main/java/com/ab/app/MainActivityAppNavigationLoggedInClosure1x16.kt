package com.ab.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ab.app.screens.BetPreVisualizationScreen
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.ThemeViewModel
import java.util.UUID

internal class MainActivityAppNavigationLoggedInClosure1x16(
	private val betViewModel: BetViewModel,
	private val authViewModel: AuthViewModel,
	private val themeViewModel: ThemeViewModel,
	private val onLogout: () -> Unit,
	private val navController: NavHostController
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

override fun invoke(
	animatedContentScope: AnimatedContentScope,
	backStackEntry: NavBackStackEntry,
	composer: Composer,
	changed: Int
){

	sourceInformation(composer, "C437@17447L983:MainActivity.kt#bgs2jl")
	if (isTraceInProgress()) {
		traceEventStart(-982417024, changed, -1, "com.ab.app.AppNavigationLoggedIn.<anonymous>.<anonymous> (MainActivity.kt:437)")
	}
	BetPreVisualizationScreen(
		betViewModel = betViewModel,
		authViewModel = authViewModel,
		themeViewModel = themeViewModel,
		navigationBetChoseDate = {
			navController.navigate("betchosedateavailablerscreen")
		},
		navigationMainScreen = {
			navController.navigate("mainscreen")
		},
		onLogOut = onLogout,
		navigationProfile = {
			navController.navigate("profile")
		},
		navigateToModality = {
			betViewModel.resetBet()
			val currentUser = authViewModel.authenticatedSeller.value
			if (currentUser != null) {
				betViewModel.sellerId = UUID.fromString(currentUser.id)
				betViewModel.regionId = UUID.fromString(currentUser.regionId)
			}
			navController.navigate("betchosemodalityscreen")
		},
		composer,
		0,
		0
	)
	if (isTraceInProgress()) {
		traceEventEnd()
	}

}
}
