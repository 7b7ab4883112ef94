/*
 * Callback object that pushes the QR scanner route onto the given controller when invoked.
 */
package com.ab.app

import androidx.navigation.NavHostController

internal class MainActivityAppNavigationLoggedInSellerBetsNavigateToQRScanner(
	private val navController: NavHostController
): () -> Unit{

	override fun invoke(

	){
		navController.navigate("qr_scanner")
	}
}
