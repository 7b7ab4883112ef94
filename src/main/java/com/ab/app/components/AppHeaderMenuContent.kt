/*
 * Builds the body of a header dropdown menu as a composable object that reads shared Compose state
 * delegates and passes them to separate click-handler objects. The seller block appears only when
 * a seller is present. After it come six menu items, for theme, printer settings, collector login,
 * update check, password change and logout, each pairing a text with a handler built from the
 * delegates it needs. Showing the dialogs and closing the menu happens by writing to the
 * MutableState values the caller owns and observes.
 */
package com.ab.app.components

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ab.app.dataClass.AppVersion
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.services.UpdateService
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.ThemeViewModel
import kotlinx.coroutines.CoroutineScope

/** Content of the header's dropdown menu: seller info followed by the menu actions. */
internal class AppHeaderMenuContent(
    private val authenticatedSellerDelegate: State<AuthenticatedSeller?>,
    private val isDarkThemeDelegate: State<Boolean>,
    private val themeViewModel: ThemeViewModel,
    private val context: Context,
    private val showDropdownDelegate: MutableState<Boolean>,
    private val showPrinterConfigDialogDelegate: MutableState<Boolean>,
    private val showCollectorLoginDialogDelegate: MutableState<Boolean>,
    private val isCheckingUpdateDelegate: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val updateService: UpdateService,
    private val availableUpdateDelegate: MutableState<AppVersion?>,
    private val showUpdateDialogDelegate: MutableState<Boolean>,
    private val showChangePasswordDialogDelegate: MutableState<Boolean>,
    private val authViewModel: AuthViewModel,
    private val onLogout: () -> Unit
) : @Composable (ColumnScope) -> Unit {

    /**
     * Implementing the composable function type lets an instance be passed directly as a
     * ColumnScope content lambda, so each item lands in the caller's column.
     */
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // With no authenticated seller, the name, phone and divider are all skipped, and the menu
        // items below still render.
        authenticatedSellerDelegate.value?.also { seller: AuthenticatedSeller ->
            Column(
                modifier = Modifier.padding(16.dp)
            ) {
                Text(
                    text = seller.name,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.Black
                )
                // A null phone shows a fixed placeholder label instead of an empty line.
                Text(
                    text = seller.phone ?: "Telefone n\u00e3o informado",
                    fontSize = 14.sp,
                    color = Color.Gray
                )
            }

            // Drawn only inside the seller branch, so the divider never appears without the seller
            // block above it.
            HorizontalDivider(color = Color.Gray.copy(alpha = 0.3f))
        }
        // The theme label object is created and invoked inside the text slot, so its read of the
        // dark-theme state happens there. The click handler is rebuilt on every recomposition.
        DropdownMenuItem(
            text = { AppHeaderThemeText(isDarkThemeDelegate)() },
            onClick = AppHeaderThemeClick(
                themeViewModel,
                context,
                showDropdownDelegate
            )
        )
        DropdownMenuItem(
            text = PrinterSettingsText,
            onClick = remember {
                // remember without keys keeps this first handler across recompositions, so it
                // holds the delegate instances passed at first composition.
                AppHeaderPrinterSettingsClick(
                    showDropdownDelegate,
                    showPrinterConfigDialogDelegate
                )
            }
        )
        DropdownMenuItem(
            text = CollectorLoginText,
            onClick = remember {
                AppHeaderCollectorLoginClick(
                    showDropdownDelegate,
                    showCollectorLoginDialogDelegate
                )
            }
        )
        // The item is disabled while the checking flag is true, which blocks starting a second
        // update check before the first one clears the flag. Reading the flag here recomposes the
        // item when it changes.
        DropdownMenuItem(
            text = { AppHeaderCheckUpdateText(isCheckingUpdateDelegate)() },
            onClick = AppHeaderCheckUpdateClick(
                coroutineScope,
                showDropdownDelegate,
                isCheckingUpdateDelegate,
                updateService,
                availableUpdateDelegate,
                showUpdateDialogDelegate
            ),
            enabled = !isCheckingUpdateDelegate.value
        )
        DropdownMenuItem(
            text = ChangePasswordText,
            onClick = remember {
                AppHeaderChangePasswordClick(
                    showDropdownDelegate,
                    showChangePasswordDialogDelegate
                )
            }
        )
        // Logout gets the view model, the caller's callback and the dropdown state. This handler
        // is rebuilt each recomposition, unlike the remembered ones.
        DropdownMenuItem(
            text = LogoutText,
            onClick = AppHeaderLogoutClick(
                authViewModel,
                onLogout,
                showDropdownDelegate
            )
        )
    }
}
