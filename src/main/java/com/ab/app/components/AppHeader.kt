/*
 * Header bar shared by the screens: a gradient row with the title, a wallet card, a profile button
 * and an overflow menu, plus the dialogs that the menu opens. Every UI flag is a remembered
 * MutableState created here and passed to small handler classes that flip it. The dialogs below
 * the Row are composed only while their flag is true. Wallet data comes from ABBetViewModel and is
 * loaded for the seller from AuthViewModel, while the theme flag from ThemeViewModel drives the
 * gradient colors.
 */
package com.ab.app.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ab.app.dataClass.AppVersion
import com.ab.app.dataClass.CollectorUser
import com.ab.app.services.UpdateService
import com.ab.app.ui.theme.getButtonColors
import com.ab.app.viewModel.ABApi.ABBetViewModel
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.ThemeViewModel

// Rótulos dos itens do menu do cabeçalho
internal val PrinterSettingsText: @Composable () -> Unit = { Text("Configurar Impressora") }
internal val CollectorLoginText: @Composable () -> Unit = { Text("Área do Cobrador") }
internal val ChangePasswordText: @Composable () -> Unit = { Text("Alterar Senha") }
internal val LogoutText: @Composable () -> Unit = { Text("Sair") }

/**
 * Cabeçalho das telas: título, saldo da carteira do vendedor e o menu do vendedor
 */
@Composable
fun AppHeader(
    title: String,
    onLogout: () -> Unit = AppHeaderDefaultLogout,
    onNavigateToProfile: () -> Unit = AppHeaderDefaultNavigateToProfile,
    onNavigateToCollectorArea: (CollectorUser) -> Unit = AppHeaderDefaultNavigateToCollectorArea,
    themeViewModel: ThemeViewModel
) {
    val context = LocalContext.current
    // viewModel() resolves these from the current ViewModelStoreOwner, so the header shares them
    // with other composables under the same owner instead of creating its own.
    val authViewModel: AuthViewModel = viewModel()
    val abBetViewModel: ABBetViewModel = viewModel()
    val authenticatedSeller = authViewModel.authenticatedSeller.collectAsState()
    val sellerWalletInfo = abBetViewModel.sellerWalletInfo.collectAsState()
    val isDarkTheme = themeViewModel.isDarkTheme.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    // Remembered so that one UpdateService per header instance survives recomposition; the update
    // dialog's onUpdate calls this same instance.
    val updateService = remember { UpdateService(context) }

    // The balance starts visible; the card click handler receives this state and the card content
    // reads it.
    val showWalletBalance = remember { mutableStateOf(true) }
    val showDropdown = remember { mutableStateOf(false) }
    val showPrinterConfigDialog = remember { mutableStateOf(false) }
    val showCollectorLoginDialog = remember { mutableStateOf(false) }
    val isCheckingUpdate = remember { mutableStateOf(false) }
    val availableUpdate = remember { mutableStateOf<AppVersion?>(null) }
    val showUpdateDialog = remember { mutableStateOf(false) }
    val showChangePasswordDialog = remember { mutableStateOf(false) }

    // Keyed on the seller id, so wallet info loads once per seller and again whenever the id
    // changes; with no seller the effect does nothing.
    LaunchedEffect(authenticatedSeller.value?.id) {
        authenticatedSeller.value?.let { abBetViewModel.loadSellerWalletInfo(it.id) }
    }

    // getButtonColors returns a pair that is destructured into the two gradient stops and
    // recomputed from the theme flag on every recomposition.
    val (buttonPrimary, buttonSecondary) = getButtonColors(isDarkTheme.value)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.horizontalGradient(listOf(buttonPrimary, buttonSecondary)))
            .statusBarsPadding()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title all the width left over, which pushes the wallet card and the
        // icons to the end of the row.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        // The handler is wrapped in remember so the Card receives the same instance across
        // recompositions instead of a new one each time.
        Card(
            onClick = remember { AppHeaderWalletCardClick(showWalletBalance) },
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.15f))
        ) {
            // The content object is invoked with the Card's ColumnScope, so it lays out as if
            // written inline here.
            AppHeaderWalletCardContent(sellerWalletInfo, showWalletBalance)(this)
        }
        IconButton(onClick = onNavigateToProfile) {
            Icon(Icons.Filled.Person, contentDescription = "Perfil", tint = Color.White)
        }
        Box {
            IconButton(onClick = remember { AppHeaderMenuClick(showDropdown) }) {
                Icon(Icons.Filled.MoreVert, contentDescription = "Menu", tint = Color.White)
            }
            DropdownMenu(
                expanded = showDropdown.value,
                onDismissRequest = remember { AppHeaderMenuDismiss(showDropdown) }
            ) {
                // A new instance is built on each recomposition with every flag and service it may
                // need, then invoked with the menu's ColumnScope.
                AppHeaderMenuContent(
                    authenticatedSeller,
                    isDarkTheme,
                    themeViewModel,
                    context,
                    showDropdown,
                    showPrinterConfigDialog,
                    showCollectorLoginDialog,
                    isCheckingUpdate,
                    coroutineScope,
                    updateService,
                    availableUpdate,
                    showUpdateDialog,
                    showChangePasswordDialog,
                    authViewModel,
                    onLogout
                )(this)
            }
        }
    }

    // Each dialog is composed only while its flag is true. Its dismiss callback clears that flag,
    // which removes the dialog on the next recomposition.
    if (showPrinterConfigDialog.value) {
        PrinterConfigDialog(onDismiss = { showPrinterConfigDialog.value = false })
    }
    // On success the flag is cleared before onNavigateToCollectorArea receives the collector.
    if (showCollectorLoginDialog.value) {
        CollectorLoginDialog(
            onDismiss = { showCollectorLoginDialog.value = false },
            onLoginSuccess = { collector ->
                showCollectorLoginDialog.value = false
                onNavigateToCollectorArea(collector)
            }
        )
    }
    // Both conditions are needed: a known version and the dialog flag. Dismissing clears only the
    // flag, so availableUpdate keeps the version.
    availableUpdate.value?.let { version ->
        if (showUpdateDialog.value) {
            // onUpdate hides the dialog first, then hands the same version to updateService for
            // download and install.
            UpdateDialog(
                manifest = version,
                onDismiss = { showUpdateDialog.value = false },
                onUpdate = {
                    showUpdateDialog.value = false
                    updateService.downloadAndInstallUpdate(version)
                }
            )
        }
    }
    if (showChangePasswordDialog.value) {
        ChangePasswordDialog(
            onDismiss = { showChangePasswordDialog.value = false },
            onConfirm = { _, _ -> }
        )
    }
}
