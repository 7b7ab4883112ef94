/*
 * Callback object that pops the given controller's back stack when invoked.
 */
package com.ab.app

import androidx.navigation.NavHostController

internal class MainActivityAppNavigationLoggedInSellerBetsNavigateBack(
	private val navController: NavHostController
): () -> Unit{

	override fun invoke(

	){
			navController.popBackStack()
	}
}
