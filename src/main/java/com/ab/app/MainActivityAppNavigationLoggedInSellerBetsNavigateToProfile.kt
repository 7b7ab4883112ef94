/*
 * Callback object that navigates the given controller to the profile route when invoked.
 */
package com.ab.app

import androidx.navigation.NavHostController

internal class MainActivityAppNavigationLoggedInSellerBetsNavigateToProfile(
	private val navController: NavHostController
): () -> Unit{

	override fun invoke(

	){
			navController.navigate("profile")
	}
}
