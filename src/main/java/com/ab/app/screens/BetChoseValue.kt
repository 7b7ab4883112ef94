/*
 * Shows the bet amount step of the betting flow and turns the entered amount into either a
 * per-number or a total stake. BetChoseValueScreen shows a spinner while settings load; otherwise
 * it shows ValueScreen with a back bar on top of it. ValueScreen opens a numeric keypad, and the
 * keypad stores the confirmed amount in BetViewModel as the primary or the secondary value,
 * depending on the model's secondaryMode flag. The "Cada Número" and "Total" buttons then set the
 * matching ValueType, call Finish or FinishWithAutoFormattedNumbers, and only after that call the
 * navigation callback. The two currency helpers turn the stored BigDecimal into the text the
 * screen shows.
 */
package com.ab.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ab.app.components.AppHeader
import com.ab.app.composables.NumericKeyboardDialog
import com.ab.app.dataClass.Modality
import com.ab.app.dataClass.Place
import com.ab.app.dataClass.ValueType
import com.ab.app.ui.theme.getButtonColors
import com.ab.app.ui.theme.getDisabledButtonColors
import com.ab.app.ui.theme.getErrorButtonColors
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.SettingsViewModel
import com.ab.app.viewModel.ThemeViewModel

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale
import java.util.UUID

/**
 * Returns a fixed zero text for null. Otherwise it builds a new pt-BR currency NumberFormat on
 * each call, so amounts use a period for thousands and a comma for cents: 1234.5 becomes "R$
 * 1.234,50". ValueScreen uses it both for the primary value and for the secondary value.
 */
fun formatCurrency(value: BigDecimal?): String {
    if (value == null) return "R$ 0,00"
    val formatter = NumberFormat.getCurrencyInstance(Locale("pt", "BR"))
    return formatter.format(value)
}

/**
 * Double version of formatCurrency. It has the same null fallback and the same pt-BR locale, so
 * both helpers give the same text for the same amount.
 */
fun formatCurrencyFromDouble(value: Double?): String {
    if (value == null) return "R$ 0,00"
    val formatter = NumberFormat.getCurrencyInstance(Locale("pt", "BR"))
    return formatter.format(value)
}

/**
 * Entry composable for the value step. onBetValueClick is passed on to ValueScreen, which calls it
 * after a successful Finish. goBackToNumber is wired to the back bar.
 */
@Composable
fun BetChoseValueScreen(
    modifier: Modifier = Modifier,
    onBetValueClick: () -> Unit,
    goBackToNumber: () -> Unit,
    viewModel: BetViewModel,
    onLogout: () -> Unit = {},
    themeViewModel: ThemeViewModel = viewModel(),
    onNavigateToProfile: () -> Unit = {}
) {
    // Delegated read of the view model's state, so the screen recomposes whenever betState changes
    // and the buttons and value card always show the current model.
    val betViewState by viewModel.betState
    // Only this view model's isLoading flag is used here, to decide whether the value UI is shown
    // at all.
    val settingsViewModel: SettingsViewModel = viewModel()
    val isLoadingSettings by settingsViewModel.isLoading.collectAsState()
    
    // Keyed on Unit, so it runs once each time the screen enters composition and not on
    // recompositions. ValueScreen branches on secondaryMode, so whatever this call sets decides
    // which value the keypad writes and which one the card shows.
    LaunchedEffect(Unit) {
        viewModel.restoreSecondaryModeFromExistingBets()
    }
    
    // The Box below the header takes weight(1f), so the spinner or the value UI fills the height
    // left under AppHeader.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // Header da aplicação
        AppHeader(
            title = "RALPH",
            onLogout = onLogout,
            onNavigateToProfile = onNavigateToProfile,
            themeViewModel = themeViewModel
        )
        
        // Conteúdo principal
        Box(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
        ) {
            // Show loading screen while settings are being loaded
            if (isLoadingSettings) {
                // While loading, neither ValueScreen nor the back bar is composed, so no amount
                // can be entered or confirmed until settings finish.
                ModernValueLoadingScreen()
            } else {
                // Main content
                ValueScreen(onBetValueClick, viewModel, betViewState, goBackToNumber)
                
                // Navegação na parte inferior
                ValueBarNavigation(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(horizontal = 16.dp)
                        .padding(bottom = 16.dp),
                    navigationPrevious = goBackToNumber
                )
            }
        }
    }
}

/**
 * Builds a BetViewModel by hand with sample state. themeViewModel still comes from its viewModel()
 * default.
 */
@Preview(showBackground = true)
@Composable
fun BetChoseValueScreenPreview() {

    BetChoseValueScreen(
        onBetValueClick = {},
        goBackToNumber = {},
        viewModel = BetViewModel().apply {
            // Seeds a place, a zero value, a modality and a number. Because the value is 0,
            // isValueSet is false, so both action buttons render disabled.
            setCurrentPlacing(Place.Place1)
            setCurrentValue(0.toBigDecimal())
            setCurrentModality(Modality(UUID.randomUUID(), "",1))
            setNumber("123")
        },
        onLogout = {}
    )
}

/**
 * Full-screen centered spinner, 48dp, drawn on the theme background so it covers the content area.
 */
@Composable
fun ModernValueLoadingScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(48.dp),
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = 4.dp
        )
    }
}

/**
 * navigation is called only after a positive amount has been applied and Finish has run.
 * betViewState is the state read by the parent during this composition.
 */
@Composable
fun ValueScreen(
    navigation: () -> Unit,
    betViewModel: BetViewModel,
    betViewState: BetViewModel.BetState,
    navigationPrevious: () -> Unit
) {
    // Starts true, so the keypad opens as soon as the screen appears. Tapping the value card sets
    // it back to true. remember keeps it across recompositions only while ValueScreen stays in
    // composition.
    var showDialog by remember { mutableStateOf(true) }
    // Holds the raw string from the last keypad confirm. The value actually stored is the parsed
    // BigDecimal set in onConfirm.
    var userInput by remember { mutableStateOf("") }
    
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // Header principal
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Static title and subtitle. Only the value card and the buttons react to state.
            Text(
                text = "Valor da Aposta",
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = "Defina o valor da sua aposta favorita",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f)
            )
        }
        
        // Conteúdo principal
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(16.dp))
            
            // Card do valor atual
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { showDialog = true },
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "Valor Atual",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Spacer(Modifier.height(6.dp))
                    // The card shows the same value that the keypad writes for the current mode. A
                    // null value shows the fixed zero text from formatCurrency.
                    val currentValueText = if (betViewState.model.secondaryMode) {
                        formatCurrency(betViewState.model.currentSecondaryValue)
                    } else {
                        formatCurrency(betViewState.model.currentValue)
                    }
                    Text(
                        text = currentValueText,
                        style = MaterialTheme.typography.headlineMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = "Toque para alterar",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            
            Spacer(Modifier.height(20.dp))
            
            // Botões de ação
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Null counts as zero and the amount must be strictly positive. For example, 0.00
                // disables both buttons and 0.01 enables them. It checks the same field the card
                // displays, so the enabled state matches what the user sees.
                val isValueSet = if (betViewState.model.secondaryMode) {
                    (betViewState.model.currentSecondaryValue ?: 0.toBigDecimal()) > 0.toBigDecimal()
                } else {
                    (betViewState.model.currentValue ?: 0.toBigDecimal()) > 0.toBigDecimal()
                }
                
                // Botão Cada Número
                ModernActionButton(
                    text = "Cada Número",
                    onClick = {
                        if (betViewState.model.secondaryMode) {
                            // The click handler checks the amount again before doing anything, so
                            // a click with a non-positive value does nothing and does not
                            // navigate.
                            val secondaryValue = betViewState.model.currentSecondaryValue ?: 0.toBigDecimal()
                            if (secondaryValue > 0.toBigDecimal()) {
                                // The value type is set before Finish, so Finish works with the
                                // Multiply setting for the secondary value.
                                betViewModel.setCurrentSecondaryValueType(ValueType.Multiply, secondaryValue)
                                
                                // Check if we need to handle auto-formatted modalities
                                if (betViewModel.willAutoFormat(betViewState.model.currentSecondaryModality!!)) {
                                    // Used when willAutoFormat returns true for the secondary
                                    // modality. The `!!` in the check above requires that modality
                                    // to be set whenever secondaryMode is on.
                                    betViewModel.FinishWithAutoFormattedNumbers()
                                } else {
                                    betViewModel.Finish()
                                }
                                // Navigation happens only after one of the finish calls has run,
                                // so the next screen sees the finished bet.
                                navigation()
                            }
                        } else {
                            // The primary path has no auto-format branch and always ends with
                            // Finish.
                            val primaryValue = betViewState.model.currentValue ?: 0.toBigDecimal()
                            if (primaryValue > 0.toBigDecimal()) {
                                betViewModel.setCurrentValueType(ValueType.Multiply, primaryValue)
                                betViewModel.Finish()
                                navigation()
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    isEnabled = isValueSet
                )
                
                // Botão Total
                ModernActionButton(
                    text = "Total",
                    onClick = {
                        if (betViewState.model.secondaryMode) {
                            // In the secondary mode, Total sets ValueType.Total and calls Finish
                            // directly, without the willAutoFormat check the "Cada Número" button
                            // makes.
                            val secondaryValue = betViewState.model.currentSecondaryValue ?: 0.toBigDecimal()
                            if (secondaryValue > 0.toBigDecimal()) {
                                betViewModel.setCurrentSecondaryValueType(ValueType.Total, secondaryValue)
                                betViewModel.Finish()
                                navigation()
                            }
                        } else {
                            val primaryValue = betViewState.model.currentValue ?: 0.toBigDecimal()
                            if (primaryValue > 0.toBigDecimal()) {
                                betViewModel.setCurrentValueType(ValueType.Total, primaryValue)
                                betViewModel.Finish()
                                navigation()
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    isEnabled = isValueSet
                )
            }
        }
        
        // Reserves space at the bottom so the back bar, which the parent aligns to the bottom of
        // the Box, does not sit over the action buttons.
        Spacer(Modifier.height(80.dp)) // Space for navigation buttons
        
        // Dialog para entrada de valor
        if (showDialog) {
            // On confirm, the input is parsed with toBigDecimal, which throws
            // NumberFormatException for text that is not a number, such as an empty string. It is
            // then scaled to 2 places with HALF_EVEN, so 12.345 becomes 12.34 and 12.355 becomes
            // 12.36. The mode is read from betState.value at confirm time, not from the captured
            // betViewState. Dismissing only hides the dialog and leaves the stored value
            // unchanged.
            NumericKeyboardDialog(
                visible = showDialog,
                onDismiss = { showDialog = false },
                onConfirm = { input ->
                    userInput = input
                    val newValue =
                        (input).toBigDecimal().setScale(2, RoundingMode.HALF_EVEN)
                    if (betViewModel.betState.value.model.secondaryMode) {
                        // Only the field for the active mode is written. The other value keeps
                        // whatever it held before.
                        betViewModel.setCurrentSecondaryValue(newValue)
                    } else {
                        betViewModel.setCurrentValue(newValue)
                    }
                    showDialog = false
                },
                maxDigits = 6,
                showPercentage = false,
                title = "Digite o valor da Aposta"
            )
        }
    }
}

/**
 * A transparent Card supplies the shadow. The Button has a transparent container, so the gradient
 * drawn by its background modifier shows through. Disabled buttons switch to the disabled gradient
 * and drop the elevation from 6dp to 3dp.
 */
@Composable
private fun ModernActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true
) {
    // Each theme helper returns a pair, destructured into the top and bottom colors of the
    // vertical gradient.
    val (buttonPrimary, buttonSecondary) = getButtonColors()
    val (disabledPrimary, disabledSecondary) = getDisabledButtonColors()
    
    Card(
        modifier = modifier.height(50.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        elevation = CardDefaults.cardElevation(defaultElevation = if (isEnabled) 6.dp else 3.dp)
    ) {
        Button(
            onClick = onClick,
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = if (isEnabled) {
                            listOf(buttonPrimary, buttonSecondary)
                        } else {
                            listOf(disabledPrimary, disabledSecondary)
                        }
                    ),
                    shape = RoundedCornerShape(16.dp)
                ),
            enabled = isEnabled,
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                disabledContainerColor = Color.Transparent
            ),
            shape = RoundedCornerShape(16.dp)
        ) {
            // The label stays white in both states, so only the gradient and the shadow signal
            // that a button is disabled.
            Text(text, color = Color.White, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Red floating button that calls navigation directly, with no state change.
 */
@Composable
private fun PreviousButton(modifier: Modifier = Modifier, navigation: () -> Unit) {
    FloatingActionButton(
        onClick = navigation,
        modifier = modifier,
        containerColor = Color.Red
    ) {
        Text(text = "Fechar")
    }
}

/**
 * Floating-button form of the "Cada Número" action, with the same branch logic. It has no enabled
 * state, so clicks with a non-positive or null amount are ignored by the amount check.
 */
@Composable
private fun ConfirmEachNumberValue(
    modifier: Modifier = Modifier,
    navigation: () -> Unit,
    betViewModel: BetViewModel,
    betViewState: BetViewModel.BetState
) {
    FloatingActionButton(
        onClick = {
            if (betViewState.model.secondaryMode) {
                val secondaryValue = betViewState.model.currentSecondaryValue ?: 0.toBigDecimal()
                if (secondaryValue > 0.toBigDecimal()) {
                    // As in ValueScreen, the Multiply type is set before choosing between the
                    // auto-format finish and the plain finish.
                    betViewModel.setCurrentSecondaryValueType(ValueType.Multiply, secondaryValue)
                    
                    // Check if we need to handle auto-formatted modalities
                    if (betViewModel.willAutoFormat(betViewState.model.currentSecondaryModality!!)) {
                        betViewModel.FinishWithAutoFormattedNumbers()
                    } else {
                        betViewModel.Finish()
                    }
                    navigation()
                }
            } else {
                val primaryValue = betViewState.model.currentValue ?: 0.toBigDecimal()
                if (primaryValue > 0.toBigDecimal()) {
                    betViewModel.setCurrentValueType(ValueType.Multiply, primaryValue)
                    betViewModel.Finish()
                    navigation()
                }
            }
        },
        modifier = modifier,
        containerColor = Color.Black,
    ) {
        Text("Cada Numero")
    }
}

/**
 * Floating-button form of the "Total" action. In secondary mode, unlike the Total button in
 * ValueScreen, it uses the willAutoFormat check to pick the finish call.
 */
@Composable
private fun ConfirmTotalValue(
    modifier: Modifier = Modifier,
    navigation: () -> Unit,
    betViewModel: BetViewModel,
    betViewState: BetViewModel.BetState
) {
    FloatingActionButton(
        onClick = {
            if (betViewState.model.secondaryMode) {
                val secondaryValue = betViewState.model.currentSecondaryValue ?: 0.toBigDecimal()
                if (secondaryValue > 0.toBigDecimal()) {
                    betViewModel.setCurrentSecondaryValueType(ValueType.Total, secondaryValue)
                    
                    // Check if we need to handle auto-formatted modalities
                    if (betViewModel.willAutoFormat(betViewState.model.currentSecondaryModality!!)) {
                        betViewModel.FinishWithAutoFormattedNumbers()
                    } else {
                        betViewModel.Finish()
                    }
                    navigation()
                }
            } else {
                val primaryValue = betViewState.model.currentValue ?: 0.toBigDecimal()
                if (primaryValue > 0.toBigDecimal()) {
                    // Reads currentValue again with the same zero fallback, so it passes the same
                    // amount as primaryValue.
                    betViewModel.setCurrentValueType(ValueType.Total, betViewState.model.currentValue ?: 0.toBigDecimal())
                    betViewModel.Finish()
                    navigation()
                }
            }
        },
        modifier = modifier,
        containerColor = Color.Black,
    ) {
        Text("Total")
    }
}

/**
 * Bottom bar with one start-aligned back button. Its card and button elevations are 0dp, so the
 * only shadow comes from the shadow modifier.
 */
@Composable
fun ValueBarNavigation(
    modifier: Modifier = Modifier,
    navigationPrevious: () -> Unit
) {
    // The error gradient pair colors the back button, setting it apart from the action buttons.
    val (errorPrimary, errorSecondary) = getErrorButtonColors()
    
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Botão de voltar
        Card(
                modifier = Modifier
                    .size(80.dp)
                    .shadow(
                        elevation = 8.dp,
                        shape = RoundedCornerShape(20.dp),
                        spotColor = Color.Black.copy(alpha = 0.25f)
                    ),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = Color.Transparent),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            // The transparent container lets the error gradient show. Pressing raises the button
            // elevation only to 2dp.
            Button(
                onClick = navigationPrevious,
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(errorPrimary, errorSecondary)
                        ),
                        shape = RoundedCornerShape(20.dp)
                    ),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent
                ),
                shape = RoundedCornerShape(20.dp),
                elevation = ButtonDefaults.buttonElevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 2.dp
                )
            ) {
                // Fixed 14sp bold white label, sized to fit the 80dp square button.
                Text(
                    text = "Voltar",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        
    }
}
