/*
 * Lets the user set the parameters of a placing: one prize position, or a from-to range of
 * positions, picked from rows of 1P to 5P buttons. The outer screen only wires navigation: it goes
 * to the value screen in secondary mode and to the numbers screen otherwise. The V2 composable
 * holds the picks in local state seeded from the bet and writes them to the view model only when
 * Confirmar is pressed. The range picker keeps the second position strictly above the first.
 */
package com.ab.app.screens

import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.ab.app.components.AppHeader
import com.ab.app.dataClass.Place
import com.ab.app.dataClass.getTitle
import com.ab.app.ui.theme.getButtonColors
import com.ab.app.ui.theme.getDisabledButtonColors
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.ThemeViewModel

// Colocações de um sorteio: do 1º ao 5º prêmio
private val PLACINGS = 1..5

@Composable
fun BetChosePlacingParametersScreen(
    modifier: Modifier = Modifier,
    navigationToNumbers: () -> Unit,
    navigationToPlacing: () -> Unit,
    navigationToValue: () -> Unit,
    viewModel: BetViewModel,
    onLogout: () -> Unit,
    themeViewModel: ThemeViewModel,
    onNavigateToProfile: () -> Unit
) {
    // navigationNext reads betState.value when it is called, so the mode in effect at the time of
    // the tap decides the route.
    BetChosePlacingParametersScreenV2(
        modifier = modifier,
        // O + valendo joga sobre os números já escolhidos: vai direto ao valor
        navigationNext = { if (viewModel.betState.value.model.secondaryMode) navigationToValue() else navigationToNumbers() },
        navigationPrevious = navigationToPlacing,
        viewModel = viewModel,
        onLogout = onLogout,
        themeViewModel = themeViewModel,
        onNavigateToProfile = onNavigateToProfile
    )
}

@Composable
fun BetChosePlacingParametersScreenV2(
    modifier: Modifier = Modifier,
    navigationNext: () -> Unit,
    navigationPrevious: () -> Unit,
    viewModel: BetViewModel,
    onLogout: () -> Unit = BetChosePlacingParametersScreenBetChosePlacingParametersScreenV2DefaultLogout,
    themeViewModel: ThemeViewModel = androidx.lifecycle.viewmodel.compose.viewModel(),
    onNavigateToProfile: () -> Unit = BetChosePlacingParametersScreenBetChosePlacingParametersScreenV2DefaultNavigateToProfile
) {
    val betViewState by viewModel.betState
    val bet = betViewState.model
    // With no placing set, the screen falls back to PlaceX, so it shows a single-position picker.
    val place = (if (bet.secondaryMode) bet.currentSecondaryPlacing else bet.currentPlacing) ?: Place.PlaceX
    // remember without keys seeds the picks from the bet once. Later changes to the bet do not
    // overwrite them, and they are lost if the screen leaves composition before Confirmar is
    // pressed.
    var first by remember {
        mutableStateOf(if (bet.secondaryMode) bet.currentSecondaryPlacingParameter1 else bet.currentPlacingParameter1)
    }
    var second by remember {
        mutableStateOf(if (bet.secondaryMode) bet.currentSecondaryPlacingParameter2 else bet.currentPlacingParameter2)
    }
    // Only PlaceXToX shows the second row and requires a second pick.
    val isRange = place == Place.PlaceXToX
    // The pick is complete when the first position is set and, for a range, the second as well.
    // For example, a range with first 2 and second null is incomplete, so Confirmar stays
    // disabled.
    val isComplete = first != null && (!isRange || second != null)

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        AppHeader(
            title = "RALPH",
            onLogout = onLogout,
            onNavigateToProfile = onNavigateToProfile,
            themeViewModel = themeViewModel
        )

        Box(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // getTitle builds the subtitle from the placing and the current picks, with null
                // as its last argument.
                BetStepTitle(title = "Colocação", subtitle = getTitle(place, first, second, null))

                Text(
                    text = if (isRange) "Do prêmio" else "Prêmio",
                    color = MaterialTheme.colorScheme.onBackground,
                    fontWeight = FontWeight.Bold
                )
                // Every first position can be chosen.
                PlacingRow(selected = first, enabled = { true }) {
                    first = it
                    // Clears the second pick when it is not above the new first. For example, with
                    // a range of 2 to 4, choosing 4 as first clears the second because 4 <= 4,
                    // while choosing 3 keeps it. When no second pick exists, the elvis turns the
                    // test into it <= it, which is true and just assigns null again.
                    if ((second ?: it) <= it) second = null
                }

                if (isRange) {
                    Spacer(Modifier.height(16.dp))
                    Text(
                        text = "Ao prêmio",
                        color = MaterialTheme.colorScheme.onBackground,
                        fontWeight = FontWeight.Bold
                    )
                    // Buttons at or below the first pick are disabled. With no first pick, treated
                    // as 0, all five are enabled.
                    PlacingRow(selected = second, enabled = { it > (first ?: 0) }) { second = it }
                }

                Spacer(Modifier.height(24.dp))

                val (buttonPrimary, buttonSecondary) = getButtonColors()
                val (disabledPrimary, disabledSecondary) = getDisabledButtonColors()
                // On confirm, a single-position placing sends null as the second parameter even if
                // one is held, and the third parameter is always null; navigation happens after
                // the write.
                Button(
                    onClick = {
                        viewModel.setCurrentPlacingParameters(first, if (isRange) second else null, null)
                        navigationNext()
                    },
                    enabled = isComplete,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .background(
                            brush = Brush.verticalGradient(
                                if (isComplete) listOf(buttonPrimary, buttonSecondary) else listOf(disabledPrimary, disabledSecondary)
                            ),
                            shape = RoundedCornerShape(16.dp)
                        ),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                        disabledContainerColor = Color.Transparent
                    ),
                    shape = RoundedCornerShape(16.dp)
                ) {
                    Text("Confirmar", color = Color.White, fontWeight = FontWeight.Bold)
                }
            }

            ValueBarNavigation(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 16.dp),
                navigationPrevious = navigationPrevious
            )
        }
    }
}

// Uma linha de botões 1P..5P
@Composable
private fun PlacingRow(selected: Int?, enabled: (Int) -> Boolean, onSelect: (Int) -> Unit) {
    // Only the first button colour is used, as the flat fill of the selected position.
    val (buttonPrimary, _) = getButtonColors()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Draws one equally weighted button per position in PLACINGS. The selected button is
        // filled and shows white text, and the rest use the surface colours.
        PLACINGS.forEach { n ->
            Button(
                onClick = { onSelect(n) },
                enabled = enabled(n),
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (selected == n) buttonPrimary else MaterialTheme.colorScheme.surface,
                    contentColor = if (selected == n) Color.White else MaterialTheme.colorScheme.onSurface
                ),
                shape = RoundedCornerShape(12.dp)
            ) {
                Text("${n}P", fontWeight = FontWeight.Bold)
            }
        }
    }
}
