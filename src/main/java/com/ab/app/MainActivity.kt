/*
 * Hosts the app's Compose UI and the screen flow around the user session. The activity takes the
 * shared SessionManager from the application, asks for Bluetooth permissions when needed, and
 * hands the manager to MyApp. MyApp applies the saved theme and passes the view models and manager
 * on to MainActivityMyAppContent. AppContent switches between a loading spinner, the login screen
 * and the logged-in NavHost, based on the auth view model's initialized flag, session validity and
 * the session-expired-by-timeout flow. AppNavigationLoggedIn registers every logged-in route
 * against one shared set of view models and one logout callback.
 */
package com.ab.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.ab.app.components.SessionExpiredDialog
import com.ab.app.components.UpdateDialog
import com.ab.app.screens.LoginScreen
import com.ab.app.services.SessionManager
import com.ab.app.ui.theme.ABAppTheme
import com.ab.app.utils.PermissionManager
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.SettingsViewModel
import com.ab.app.viewModel.ThemeViewModel
import com.ab.app.viewModel.UpdateViewModel

class MainActivity : ComponentActivity() {
    
    /**
     * Set in onCreate before setContent runs, so the composition never reads it uninitialized.
     */
    private lateinit var sessionManager: SessionManager
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Inicializar o SessionManager
        sessionManager = (application as ABApplication).sessionManager
        
        // Solicitar permissões do Bluetooth
        if (PermissionManager.shouldRequestBluetoothPermissions(this)) {
            // This runs only when PermissionManager reports that the permissions are still needed,
            // so it does not prompt again on every launch.
            PermissionManager.requestBluetoothPermissions(this)
        }
        
        // Called before setContent so the content is laid out edge to edge from its first frame.
        enableEdgeToEdge()
        
        setContent {
            MyApp(sessionManager)
        }
    }
    
    /**
     * Android calls this for every touch, key or trackball event the activity receives. Forwarding
     * each one lets the application's activity tracker see that the user is active.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        (application as ABApplication).activityTracker.onUserInteraction()
    }
}

@Composable
fun MyApp(sessionManager: SessionManager) {
    // viewModel() here resolves against the activity as the ViewModelStoreOwner, so these
    // instances survive recomposition and configuration changes.
    val themeViewModel: ThemeViewModel = viewModel()
    val settingsViewModel: SettingsViewModel = viewModel()
    val updateViewModel: UpdateViewModel = viewModel()
    val context = LocalContext.current
    // Keyed on the view model instance, so the saved preference is loaded once per instance rather
    // than on every recomposition.
    remember(themeViewModel) { themeViewModel.loadThemePreference(context) }
    val isDarkTheme by themeViewModel.isDarkTheme.collectAsState()

    ABAppTheme(
        darkTheme = isDarkTheme,
        settingsViewModel = settingsViewModel
    ) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
            content = { MainActivityMyAppContent(themeViewModel, settingsViewModel, sessionManager, updateViewModel)() }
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
    // These come from the same activity-scoped store as the ones above. They are then passed
    // explicitly into the NavHost routes, so every route shares these instances instead of getting
    // per-destination copies.
    val authViewModel: AuthViewModel = viewModel()
    val betViewModel: BetViewModel = viewModel()

    // Collect authentication state
    val isMainscreenInitialized by authViewModel.isInitialized.collectAsState()

    val sessionExpiredByTimeout by sessionManager.sessionExpiredByTimeout.collectAsState()
    // The dialog flag and the manifest are collected separately, and the dialog below needs both
    // to be set.
    val updateAvailable by updateViewModel.showUpdateDialog.collectAsState()
    val updateManifest by updateViewModel.updateAvailable.collectAsState()

    // Starts on "loading", so the spinner shows until the initialization effect below picks
    // "login" or "main".
    var currentScreen by remember { mutableStateOf("loading") }
    var showSessionExpiredDialog by remember { mutableStateOf(false) }

    // The Unit key makes this run once each time AppContent enters composition. Settings load and
    // the update check then start together.
    LaunchedEffect(Unit) {
        settingsViewModel.loadSettings()
        updateViewModel.checkForUpdates(showDialogIfAvailable = true)
    }

    // Reruns only when the flag changes value, and acts only on true. It clears the auth state,
    // raises the dialog and forces the login screen, but it does not call sessionManager.logout().
    LaunchedEffect(sessionExpiredByTimeout) {
        if (sessionExpiredByTimeout) {
            authViewModel.logout()
            showSessionExpiredDialog = true
            currentScreen = "login"
        }
    }

    // Observe authentication state and update screen accordingly
    LaunchedEffect(isMainscreenInitialized) {
        // While the flag is false the screen stays on "loading". Once it is true, both checks must
        // pass to reach "main". For example, a valid session with an unauthenticated view model
        // goes to "login".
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
            // The logout callback clears the session manager first, then the auth view model, then
            // switches screens. Every route that receives onLogout triggers this same sequence.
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
            // The session is started before switching to "main", so the main screen never runs
            // without an active session.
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
        // Dismissing clears the local flag and also notifies the session manager. The timeout
        // effect above reacts only when sessionExpiredByTimeout changes, so a repeated true value
        // does not reopen the dialog.
        SessionExpiredDialog(
            onDismiss = {
                showSessionExpiredDialog = false
                sessionManager.dismissSessionExpiredDialog()
            }
        )
    }

    // The !! is needed because a delegated `by` property cannot be smart-cast after the null
    // check.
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
    // Created only when the "main" branch composes, so going back to login and then logging in
    // again starts from a fresh back stack.
    val navController = rememberNavController()

    // Routes are matched by exact string, so navigate() calls must use these names exactly as
    // spelled, including "betchosedateavailablerscreen".
    NavHost(navController = navController, startDestination = "mainscreen") {
        composable(
            "mainscreen",
            content = { entry -> MainActivityAppNavigationLoggedInMainScreenRoute(betViewModel, themeViewModel, onLogout, authViewModel, navController)(this, entry) }
        )
        composable(
            "profile",
            content = { entry -> MainActivityAppNavigationLoggedInProfileRoute(navController)(this, entry) }
        )

        composable(
            "seller_bets",
            content = { entry -> MainActivityAppNavigationLoggedInSellerBetsRoute(themeViewModel, onLogout, navController)(this, entry) }
        )
        composable(
            "qr_scanner",
            content = { entry -> MainActivityAppNavigationLoggedInQRScannerRoute(navController)(this, entry) }
        )
        composable(
            "modalities",
            content = { entry -> MainActivityAppNavigationLoggedInModalitiesRoute(themeViewModel, onLogout, navController)(this, entry) }
        )
        composable(
            "results",
            content = { entry -> MainActivityAppNavigationLoggedInResultsRoute(themeViewModel, onLogout, navController)(this, entry) }
        )
        composable(
            "cash",
            content = { entry -> MainActivityAppNavigationLoggedInCashRoute(themeViewModel, onLogout, navController)(this, entry) }
        )

        composable(
            "repeat_bet",
            content = { entry -> MainActivityAppNavigationLoggedInRepeatBetRoute(betViewModel, themeViewModel, onLogout, navController)(this, entry) }
        )
        composable(
            "betchosemodalityscreen",
            content = { entry -> MainActivityAppNavigationLoggedInBetChoseModalityScreenRoute(betViewModel, onLogout, themeViewModel, navController)(this, entry) }
        )
        composable(
            "betchoseplacingscreen",
            content = { entry -> MainActivityAppNavigationLoggedInBetChosePlacingScreenRoute(betViewModel, onLogout, themeViewModel, navController)(this, entry) }
        )
        // The route object is passed directly as the content function instead of being wrapped in
        // a lambda. Both forms receive the AnimatedContentScope and the back stack entry.
        composable(
            "betchoseplacingparametersscreen",
            content = MainActivityAppNavigationLoggedInBetChosePlacingParametersScreenRoute(betViewModel, onLogout, themeViewModel, navController)
        )
        composable(
            "betchosenumbersscreen",
            content = MainActivityAppNavigationLoggedInBetChoseNumbersScreenRoute(betViewModel, onLogout, themeViewModel, navController)
        )
        composable(
            "betchosevaluescreen",
            content = MainActivityAppNavigationLoggedInBetChoseValueScreenRoute(betViewModel, onLogout, themeViewModel, navController)
        )
        composable(
            "betconfirm",
            content = MainActivityAppNavigationLoggedInBetConfirmRoute(betViewModel, themeViewModel, onLogout, navController)
        )
        composable(
            "betchosedateavailablerscreen",
            content = { entry -> MainActivityAppNavigationLoggedInBetChoseDateAvailableScreenRoute(betViewModel, onLogout, themeViewModel, navController)(this, entry) }
        )
        composable(
            "betprevisualization",
            content = { entry -> MainActivityAppNavigationLoggedInBetPreVisualizationRoute(betViewModel, authViewModel, themeViewModel, onLogout, navController)(this, entry) }
        )
        // Five path segments are required, and undeclared path arguments default to strings. The
        // two query arguments are optional nullable strings. For example,
        // "collector_area/7/Name/user/role/true?regionId=3" gives regionName as null. Segment
        // values containing "/" or "?" must be URL-encoded by the caller.
        composable(
            route = "collector_area/{collectorId}/{collectorName}/{collectorUsername}/{collectorRole}/{isActive}?regionId={regionId}&regionName={regionName}",
            arguments = listOf(
                navArgument("regionId") { type = NavType.StringType; nullable = true },
                navArgument("regionName") { type = NavType.StringType; nullable = true }
            ),
            content = { entry -> MainActivityAppNavigationLoggedInCollectorAreaRoute(navController)(this, entry) }
        )
    }
}
