/*
 * Lets a seller type or paste a ticket PIN, load that ticket into BetViewModel so it can be
 * repeated, and then move on to date selection. RepeatBetScreen creates three pieces of remembered
 * state: the PIN text, a loading flag and an error message. It hands them as MutableState objects
 * to the coroutine blocks that the keyboard search key and the search button launch, passing the
 * same arguments that searchAndLoadBet takes. searchAndLoadBet writes back into that state: it
 * raises the loading flag, clears the error, runs the lookup for the seller's region, and then
 * either navigates or sets the message. The Back button launches a separate block in the same
 * scope, given only the bet view model and the back callback.
 */
package com.ab.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ab.app.components.AppHeader
import com.ab.app.dataClass.CollectorUser
import com.ab.app.ui.theme.getButtonColors
import com.ab.app.ui.theme.getErrorButtonColors
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.ThemeViewModel
import com.ab.app.viewModel.loadBetFromPin

import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Screen state lives only in this composition. Leaving the screen discards the PIN, the loading
 * flag and the error, and cancels the coroutine scope below along with them. The logout, profile
 * and collector-area callbacks default to shared objects, so callers may omit them.
 */
@Composable
fun RepeatBetScreen(
    betViewModel: BetViewModel,
    themeViewModel: ThemeViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToSelectDates: () -> Unit,
    onLogout: () -> Unit = RepeatBetScreenDefaultLogout,
    onNavigateToProfile: () -> Unit = RepeatBetScreenDefaultNavigateToProfile,
    onNavigateToCollectorArea: (CollectorUser) -> Unit = RepeatBetScreenDefaultNavigateToCollectorArea
) {
    // viewModel() returns the instance already held by the current ViewModelStoreOwner. The
    // authenticated seller read by searchAndLoadBet is therefore the same one that other screens
    // under that owner see.
    val authViewModel: AuthViewModel = viewModel()
    // Searches and the back action run in this scope. It is cancelled when the screen leaves
    // composition, which also cancels any lookup still in flight.
    val coroutineScope = rememberCoroutineScope()
    val clipboardManager = LocalClipboardManager.current
    // remember keeps these values across recompositions but not across configuration changes,
    // because rememberSaveable is not used.
    val pinInput = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    // Each call returns a pair of colors, used as the top and bottom of the vertical gradients
    // painted behind the transparent buttons.
    val (buttonPrimary, buttonSecondary) = getButtonColors()
    val (errorPrimary, errorSecondary) = getErrorButtonColors()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // Header da aplicação
        AppHeader(
            title = "Repetir Aposta",
            onLogout = onLogout,
            onNavigateToProfile = onNavigateToProfile,
            onNavigateToCollectorArea = onNavigateToCollectorArea,
            themeViewModel = themeViewModel
        )

        // weight(1f) gives this scrolling column whatever height the header and the Back button
        // leave, so the Back button stays at the bottom while the card scrolls.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                text = "Repetir Aposta",
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "Digite o PIN do bilhete que deseja repetir",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f)
            )

            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
            ) {
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    // Every edit is stored uppercased, so typed or pasted "ab12" becomes "AB12";
                    // KeyboardCapitalization.Characters only asks the keyboard for capitals. The
                    // Search IME key launches the keyboard block with the same six arguments the
                    // search button passes.
                    OutlinedTextField(
                        value = pinInput.value,
                        onValueChange = { pinInput.value = it.uppercase() },
                        label = { Text("PIN do bilhete") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters, imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = {
                            coroutineScope.launch(block = RepeatBetScreenKeyboardSearchAction(
                                authViewModel, betViewModel, onNavigateToSelectDates, isLoading, errorMessage, pinInput
                            ))
                        }),
                        modifier = Modifier.fillMaxWidth()
                    )
                    // The click handler is built from the clipboard manager and the PIN state, the
                    // only two values it is given.
                    TextButton(onClick = RepeatBetScreenPastePinClick(clipboardManager, pinInput)) {
                        Text("Colar PIN")
                    }
                    // The message area takes space only while the error is non-empty.
                    // searchAndLoadBet empties it at the start of each lookup, so a stale message
                    // disappears as soon as a new search begins.
                    if (errorMessage.value.isNotEmpty()) {
                        Text(errorMessage.value, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                        Spacer(Modifier.height(8.dp))
                    }
                    // Enabled only when no lookup is running and the PIN has a non-blank
                    // character. A PIN of only spaces leaves the button disabled, and a second tap
                    // cannot launch while isLoading is true.
                    Button(
                        onClick = {
                            coroutineScope.launch(block = RepeatBetScreenSearchButtonAction(
                                authViewModel, betViewModel, onNavigateToSelectDates, isLoading, errorMessage, pinInput
                            ))
                        },
                        enabled = !isLoading.value && pinInput.value.isNotBlank(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp)
                            .background(Brush.verticalGradient(listOf(buttonPrimary, buttonSecondary)), RoundedCornerShape(16.dp)),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent, disabledContainerColor = Color.Transparent),
                        shape = RoundedCornerShape(16.dp)
                    ) {
                        // While loading, a small white spinner replaces the label inside the same
                        // 50 dp button, so the layout does not jump.
                        if (isLoading.value) {
                            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp, color = Color.White)
                        } else {
                            Text("Buscar Aposta", color = Color.White, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }

        // Voltar: limpa a aposta antes de sair
        Button(
            onClick = { coroutineScope.launch(block = RepeatBetScreenBackAction(betViewModel, onNavigateBack)) },
            modifier = Modifier
                .navigationBarsPadding()
                .padding(16.dp)
                .fillMaxWidth()
                .height(50.dp)
                .background(Brush.verticalGradient(listOf(errorPrimary, errorSecondary)), RoundedCornerShape(16.dp)),
            colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
            shape = RoundedCornerShape(16.dp)
        ) {
            Text("Voltar", color = Color.White, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Busca a aposta pelo PIN e carrega os números no BetViewModel; em seguida vai para a escolha das datas.
 */
suspend fun searchAndLoadBet(
    authViewModel: AuthViewModel,
    betViewModel: BetViewModel,
    onNavigateToSelectDates: () -> Unit,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    pinInput: MutableState<String>
) {
    // Without an authenticated seller the function returns at once, leaving the loading flag, the
    // error and navigation untouched.
    val seller = authViewModel.authenticatedSeller.value ?: return
    // The flag is raised and the old message cleared before the suspending call, so the spinner
    // appears and the error text vanishes for the whole lookup.
    isLoading.value = true
    errorMessage.value = ""
    // The PIN is trimmed first, so " AB12 " is looked up as "AB12". UUID.fromString throws
    // IllegalArgumentException for a region id that is not a valid UUID string, and it runs before
    // the lookup.
    val loaded = betViewModel.loadBetFromPin(pinInput.value.trim(), UUID.fromString(seller.regionId))
    // The flag is lowered on both outcomes, before navigating or showing the message.
    isLoading.value = false
    // A true result from loadBetFromPin navigates to date selection. A false result keeps the user
    // here, with the not-found message under the field.
    if (loaded) {
        onNavigateToSelectDates()
    } else {
        errorMessage.value = "Bilhete não encontrado com este PIN"
    }
}
