/*
 * Lets the seller pick the modality for the bet being built, or the modality of the secondary +
 * Valendo play when the bet is in secondary mode. It loads the modality parameter tables for the
 * logged-in seller's region and keeps the active details of the seller's table. It then resolves
 * each detail to an entry of the modality list and shows one card per modality. Tapping a card
 * stores the modality in BetViewModel and goes to placing. The bottom bar's Next proceeds only
 * once a modality is set, and BetStepTitle is also used by the numbers screen.
 */
package com.ab.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ab.app.components.AppHeader
import com.ab.app.composables.BarNavigation
import com.ab.app.ui.theme.getButtonColors
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.ModalitiesViewModel
import com.ab.app.viewModel.ModalityViewModel
import com.ab.app.viewModel.ThemeViewModel

import java.util.UUID

/**
 * The three view models come from viewModel(), so they are the instances held by the current
 * ViewModelStoreOwner and are shared with any composable under it that asks for the same types.
 */
@Composable
fun BetChoseModalityScreen(
    modifier: Modifier = Modifier,
    navToBetPlacing: () -> Unit,
    navToMainScreen: () -> Unit,
    navToNext: () -> Unit,
    betViewModel: BetViewModel,
    onLogout: () -> Unit = {},
    themeViewModel: ThemeViewModel = viewModel(),
    navToProfile: () -> Unit = {}
) {
    // Reading the state here recomposes the screen whenever the bet changes, which moves the
    // highlight.
    val betViewState by betViewModel.betState
    val authViewModel: AuthViewModel = viewModel()
    val modalitiesViewModel: ModalitiesViewModel = viewModel()
    val modalityViewModel: ModalityViewModel = viewModel()
    val authenticatedSeller by authViewModel.authenticatedSeller.collectAsState()
    val regionModalities by modalitiesViewModel.regionModalities.collectAsState()
    val isLoading by modalitiesViewModel.isLoading.collectAsState()
    val error by modalitiesViewModel.error.collectAsState()
    val modalityState by modalityViewModel.modalityState

    // Parâmetros de modalidade da região do cambista
    LaunchedEffect(authenticatedSeller?.regionId) {
        // The effect is keyed on regionId, so it reruns only when the region changes. Nothing
        // loads until a seller with a region is known, and the id must parse as a UUID or
        // fromString throws.
        authenticatedSeller?.regionId?.let { modalitiesViewModel.loadRegionModalities(UUID.fromString(it)) }
    }

    // Modalidades ativas na tabela do cambista, com a quantidade de dígitos de cada uma
    val tableId = authenticatedSeller?.regionModalityParameterId
    // With tableId null, every active table counts; otherwise only the table whose id string
    // equals tableId counts. Its active details are mapped by modalityId to entries of the
    // modality list, and details with no match are dropped. A modality listed twice appears once,
    // because find returns the same list entry and distinct removes the repeat.
    val modalities = regionModalities
        .filter { it.isActive && (tableId == null || it.id.toString() == tableId) }
        .flatMap { it.regionModalityDetail }
        .filter { it.isActive }
        .mapNotNull { detail -> modalityState.list.find { it.id == detail.modalityId } }
        .distinct()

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
                    title = if (betViewState.model.secondaryMode) "Modalidade do + Valendo" else "Escolha a Modalidade",
                    subtitle = "Toque na modalidade do jogo"
                )

                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // While either source is still loading, a spinner shows above whatever cards
                    // are already available.
                    if (isLoading || modalityState.loading) {
                        item {
                            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                            }
                        }
                    }
                    error?.let { message ->
                        item { Text(text = message, color = MaterialTheme.colorScheme.error) }
                    }
                    // LazyColumn keys must be unique, which the distinct step above ensures.
                    // secondaryMode decides which stored modality the highlight is compared
                    // against, matching the title.
                    items(modalities, key = { it.id }) { modality ->
                        val current = if (betViewState.model.secondaryMode) {
                            betViewState.model.currentSecondaryModality
                        } else {
                            betViewState.model.currentModality
                        }
                        // A tap records the modality and goes straight to placing, without using
                        // the bottom bar.
                        BetOptionCard(
                            text = modality.description,
                            detail = "${modality.maxChar} dígitos",
                            selected = current?.id == modality.id,
                            onClick = {
                                betViewModel.setCurrentModality(modality)
                                navToBetPlacing()
                            }
                        )
                    }
                    // The bottom gap lets the last card scroll clear of the navigation bar drawn
                    // over the list.
                    item { Spacer(Modifier.height(100.dp)) }
                }
            }

            // The bar is drawn over the list at the bottom of the Box. Next reads betState.value
            // at tap time and does nothing unless the modality for the current mode is set;
            // Previous returns to the main screen.
            BarNavigation(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 16.dp),
                // Avançar segue com a modalidade já escolhida
                navigationNext = {
                    val bet = betViewModel.betState.value.model
                    if ((if (bet.secondaryMode) bet.currentSecondaryModality else bet.currentModality) != null) navToNext()
                },
                navigationPrevious = navToMainScreen,
                betViewModel = betViewModel
            )
        }
    }
}

// Título e subtítulo de cada passo da aposta
@Composable
internal fun BetStepTitle(title: String, subtitle: String) {
    // Centred heading for each bet step; the subtitle is dimmed to 70% opacity.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.headlineSmall,
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = subtitle,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f)
        )
    }
}

// Opção de um passo da aposta (modalidade, colocação, parâmetro); a escolhida fica com as cores dos botões
@Composable
internal fun BetOptionCard(text: String, detail: String?, selected: Boolean, onClick: () -> Unit) {
    val (buttonPrimary, buttonSecondary) = getButtonColors()
    // The whole card is the tap target through the clickable modifier.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = if (selected) {
                        Brush.verticalGradient(listOf(buttonPrimary, buttonSecondary))
                    } else {
                        // Unselected cards get a fully transparent gradient, so the surface colour
                        // shows through while both states use the same background call.
                        Brush.verticalGradient(listOf(Color.Transparent, Color.Transparent))
                    }
                )
                .padding(16.dp)
        ) {
            // The text turns white only on the coloured background of a selected card.
            Text(
                text = text,
                style = MaterialTheme.typography.titleMedium,
                color = if (selected) Color.White else MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold
            )
            // A null detail drops the second line.
            detail?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.bodySmall,
                    color = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
