/*
 * Shows the bet preview screen as a navigation destination. Each callback pushes a route string,
 * and logout is forwarded unchanged. Before moving to modality selection, the modality callback
 * clears the bet and seeds it with the logged-in seller.
 */
package com.ab.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ab.app.screens.BetPreVisualizationScreen
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.ThemeViewModel
import java.util.UUID

internal class MainActivityAppNavigationLoggedInBetPreVisualizationRoute(
	private val betViewModel: BetViewModel,
	private val authViewModel: AuthViewModel,
	private val themeViewModel: ThemeViewModel,
	private val onLogout: () -> Unit,
	private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

@Composable
override fun invoke(
	animatedContentScope: AnimatedContentScope,
	backStackEntry: NavBackStackEntry
){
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
				// Seeding runs only when a seller is logged in, and it comes after resetBet, so
				// these are the last values written before navigating. UUID.fromString throws
				// IllegalArgumentException if the id or region id is not in UUID form.
				betViewModel.sellerId = UUID.fromString(currentUser.id)
				betViewModel.regionId = UUID.fromString(currentUser.regionId)
			}
			navController.navigate("betchosemodalityscreen")
		}
	)

}
}
