package com.ab.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.ab.app.components.SessionExpiredDialog
import com.ab.app.components.UpdateDialog
import com.ab.app.screens.LoginScreen
import com.ab.app.services.SessionManager
import com.ab.app.ui.theme.ABAppTheme
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.SettingsViewModel
import com.ab.app.viewModel.ThemeViewModel
import com.ab.app.viewModel.UpdateViewModel

@Composable
fun MyApp(sessionManager: SessionManager) {
    val themeViewModel: ThemeViewModel = viewModel()
    val settingsViewModel: SettingsViewModel = viewModel()
    val updateViewModel: UpdateViewModel = viewModel()
    val isDarkTheme by themeViewModel.isDarkTheme.collectAsState()

    ABAppTheme(
        darkTheme = isDarkTheme,
        settingsViewModel = settingsViewModel
    ) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
            content = MainActivityMyAppClosure1x1(themeViewModel, settingsViewModel, sessionManager, updateViewModel)
        )
    }
}

@Composable
fun AppContent(
    themeViewModel: ThemeViewModel,
    settingsViewModel: SettingsViewModel,
    sessionManager: SessionManager,
    updateViewModel: UpdateViewModel
) {
    val authViewModel: AuthViewModel = viewModel()
    val betViewModel: BetViewModel = viewModel()

    // Collect authentication state
    val isMainscreenInitialized by authViewModel.isInitialized.collectAsState()

    val sessionExpiredByTimeout by sessionManager.sessionExpiredByTimeout.collectAsState()
    val updateAvailable by updateViewModel.showUpdateDialog.collectAsState()
    val updateManifest by updateViewModel.updateAvailable.collectAsState()

    var currentScreen by remember { mutableStateOf("loading") }
    var showSessionExpiredDialog by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        settingsViewModel.loadSettings()
        updateViewModel.checkForUpdates(silentCheck = true)
    }

    LaunchedEffect(sessionExpiredByTimeout) {
        if (sessionExpiredByTimeout) {
            authViewModel.logout()
            showSessionExpiredDialog = true
            currentScreen = "login"
        }
    }

    // Observe authentication state and update screen accordingly
    LaunchedEffect(isMainscreenInitialized) {
        if (isMainscreenInitialized) {
            if (sessionManager.isSessionValid() && authViewModel.isAuthenticated()) {
                currentScreen = "main"
            } else {
                currentScreen = "login"
            }
        }
    }

    when (currentScreen) {
        "main" -> {
            AppNavigationLoggedIn(
                authViewModel = authViewModel,
                betViewModel = betViewModel,
                themeViewModel = themeViewModel,
                onLogout = {
                    sessionManager.logout()
                    authViewModel.logout()
                    currentScreen = "login"
                }
            )
        }
        "login" -> {
            LoginScreen(
                onLoginSuccess = {
                    sessionManager.startSession()
                    currentScreen = "main"
                }
            )
        }
        "loading" -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }
    }

    // Dialogs and overlays
    if (showSessionExpiredDialog) {
        SessionExpiredDialog(
            onDismiss = {
                showSessionExpiredDialog = false
                sessionManager.dismissSessionExpiredDialog()
            }
        )
    }

    if (updateAvailable && updateManifest != null) {
        UpdateDialog(
            manifest = updateManifest!!,
            onDismiss = { updateViewModel.dismissUpdateDialog() },
            onUpdate = { updateViewModel.downloadAndInstall() }
        )
    }
}

@Composable
fun AppNavigationLoggedIn(
    authViewModel: AuthViewModel,
    betViewModel: BetViewModel,
    themeViewModel: ThemeViewModel,
    onLogout: () -> Unit
) {
    val navController = rememberNavController()

    NavHost(navController = navController, startDestination = "mainscreen") {
        composable(
            "mainscreen",
            content = MainActivityAppNavigationLoggedInClosure1x1(betViewModel, themeViewModel, onLogout, authViewModel, navController)
        )
        composable(
            "profile",
            content = MainActivityAppNavigationLoggedInClosure1x2(navController)
        )

        composable(
            "seller_bets",
            content = MainActivityAppNavigationLoggedInClosure1x3(themeViewModel, onLogout, navController)
        )
        composable(
            "qr_scanner",
            content = MainActivityAppNavigationLoggedInClosure1x4(navController)
        )
        composable(
            "modalities",
            content = MainActivityAppNavigationLoggedInClosure1x5(themeViewModel, onLogout, navController)
        )
        composable(
            "results",
            content = MainActivityAppNavigationLoggedInClosure1x6(themeViewModel, onLogout, navController)
        )
        composable(
            "cash",
            content = MainActivityAppNavigationLoggedInClosure1x7(themeViewModel, onLogout, navController)
        )

        composable(
            "repeat_bet",
            content = MainActivityAppNavigationLoggedInClosure1x8(betViewModel, themeViewModel, onLogout, navController)
        )
        composable(
            "betchosemodalityscreen",
            content = MainActivityAppNavigationLoggedInClosure1x9(betViewModel, onLogout, themeViewModel, navController)
        )
        composable(
            "betchoseplacingscreen",
            content = MainActivityAppNavigationLoggedInClosure1x10(betViewModel, onLogout, themeViewModel, navController)
        )
        composable(
            "betchoseplacingparametersscreen",
            content = MainActivityAppNavigationLoggedInClosure1x11(betViewModel, onLogout, themeViewModel, navController)
        )
        composable(
            "betchosenumbersscreen",
            content = MainActivityAppNavigationLoggedInClosure1x12(betViewModel, onLogout, themeViewModel, navController)
        )
        composable(
            "betchosevaluescreen",
            content = MainActivityAppNavigationLoggedInClosure1x13(betViewModel, onLogout, themeViewModel, navController)
        )
        composable(
            "betconfirm",
            content = MainActivityAppNavigationLoggedInClosure1x14(betViewModel, themeViewModel, onLogout, navController)
        )
        composable(
            "betchosedateavailablerscreen",
            content = MainActivityAppNavigationLoggedInClosure1x15(betViewModel, onLogout, themeViewModel, navController)
        )
        composable(
            "betprevisualization",
            content = MainActivityAppNavigationLoggedInClosure1x16(betViewModel, authViewModel, themeViewModel, onLogout, navController)
        )
        composable(
            route = "collector_area/{collectorId}/{collectorName}/{collectorUsername}/{collectorRole}/{regionId}/{regionName}/{isActive}",
            content = MainActivityAppNavigationLoggedInClosure1x17(navController)
        )
    }
}
