/*
 * Lists every placing in the Place enum as a selectable card for the bet in progress. The bet has
 * a primary and a secondary mode; in secondary mode the screen reads and highlights the secondary
 * modality and placing instead. Tapping a card stores the placing through the view model and then
 * picks the next screen. The two parameterised placings open the parameter screen; any other
 * placing opens the value screen in secondary mode and the numbers screen in primary mode.
 */
package com.ab.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ab.app.components.AppHeader
import com.ab.app.dataClass.Place
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.ThemeViewModel

@Composable
fun BetChosePlacingScreen(
    modifier: Modifier = Modifier,
    navToBetNumbers: () -> Unit,
    navToBetModality: () -> Unit,
    navToBetValue: () -> Unit,
    navToBetPlacingParameters: () -> Unit,
    betViewModel: BetViewModel,
    onLogout: () -> Unit = {},
    themeViewModel: ThemeViewModel = viewModel(),
    navToProfile: () -> Unit = {}
) {
    val betViewState by betViewModel.betState
    val bet = betViewState.model
    // The subtitle shows this modality's description, or a fallback text when no modality is set.
    val modality = if (bet.secondaryMode) bet.currentSecondaryModality else bet.currentModality
    // Null until a placing is chosen, in which case no card is highlighted.
    val current = if (bet.secondaryMode) bet.currentSecondaryPlacing else bet.currentPlacing

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        AppHeader(
            title = "RALPH",
            onLogout = onLogout,
            onNavigateToProfile = navToProfile,
            themeViewModel = themeViewModel
        )

        Box(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                BetStepTitle(
                    title = "Escolha a Colocação",
                    subtitle = modality?.description ?: "Modalidade não escolhida"
                )

                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Cards follow the order in which the enum declares its values.
                    items(Place.values().toList()) { place ->
                        BetOptionCard(
                            text = place.description,
                            detail = null,
                            selected = current == place,
                            onClick = {
                                betViewModel.setCurrentPlacing(place)
                                // _P e _P ao _P pedem os parâmetros; o + valendo joga sobre os números já escolhidos
                                when {
                                    // This case is checked first, so even in secondary mode these
                                    // two placings open the parameter screen rather than the value
                                    // screen.
                                    place == Place.PlaceX || place == Place.PlaceXToX -> navToBetPlacingParameters()
                                    // bet is the snapshot from the current composition, and the
                                    // mode flag it holds decides the route.
                                    bet.secondaryMode -> navToBetValue()
                                    else -> navToBetNumbers()
                                }
                            }
                        )
                    }
                    // This spacer keeps the last card scrollable clear of the overlaid navigation
                    // bar.
                    item { Spacer(Modifier.height(100.dp)) }
                }
            }

            // Back returns to the modality choice.
            ValueBarNavigation(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 16.dp),
                navigationPrevious = navToBetModality
            )
        }
    }
}
