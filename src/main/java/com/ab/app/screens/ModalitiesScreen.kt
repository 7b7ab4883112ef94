/*
 * Lists the modalities configured for the logged-in seller's region as cards. The seller's
 * regionId comes from AuthViewModel. When that id is present, an effect asks ModalitiesViewModel
 * to load the region's modalities, and the screen redraws from that view model's regionModalities,
 * isLoading and error flows. The list shows a title, a spinner while loading, any error text, one
 * card per modality detail of every region parameter, and a back button as its last item.
 */
package com.ab.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ab.app.components.AppHeader
import com.ab.app.dataClass.RegionModalityDetail
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.ModalitiesViewModel
import com.ab.app.viewModel.ThemeViewModel

import java.util.UUID

@Composable
fun ModalitiesScreen(
    onNavigateBack: () -> Unit,
    themeViewModel: ThemeViewModel,
    onLogout: () -> Unit,
    onNavigateToProfile: () -> Unit
) {
    // viewModel() returns the instance held by the current ViewModelStoreOwner and creates it only
    // on first use, so both view models are shared with other screens under the same owner.
    val modalitiesViewModel: ModalitiesViewModel = viewModel()
    val authViewModel: AuthViewModel = viewModel()
    val authenticatedSeller by authViewModel.authenticatedSeller.collectAsState()
    val regionModalities by modalitiesViewModel.regionModalities.collectAsState()
    val isLoading by modalitiesViewModel.isLoading.collectAsState()
    val error by modalitiesViewModel.error.collectAsState()

    // Modalidades da região do cambista
    LaunchedEffect(authenticatedSeller?.regionId) {
        // Keyed on regionId, the effect runs again only when the region changes, and nothing is
        // requested when there is no seller or no regionId. The id is held as a string, and
        // UUID.fromString throws if it is not in UUID form.
        authenticatedSeller?.regionId?.let { modalitiesViewModel.loadRegionModalities(UUID.fromString(it)) }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        AppHeader(
            title = "RALPH",
            onLogout = onLogout,
            onNavigateToProfile = onNavigateToProfile,
            themeViewModel = themeViewModel
        )

        // weight(1f) gives the list all the height left under the header. The back button is a
        // list item, so it scrolls with the cards instead of staying fixed.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item {
                Text(
                    text = "Modalidades",
                    style = MaterialTheme.typography.headlineSmall,
                    color = MaterialTheme.colorScheme.onBackground,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(top = 16.dp)
                )
            }

            // The spinner, the error and the cards depend on separate conditions, so all three can
            // show at the same time.
            if (isLoading) {
                item { CircularProgressIndicator(color = MaterialTheme.colorScheme.primary) }
            }

            error?.let { message ->
                item { Text(text = message, color = MaterialTheme.colorScheme.error) }
            }

            // Each key joins the parameter id and the modality id: parameter p1 with modality m
            // gives "p1-m". One modality under two parameters therefore still gets two distinct
            // keys. LazyColumn needs unique keys, so a modalityId must not repeat within one
            // parameter's details.
            regionModalities.forEach { parameter ->
                items(parameter.regionModalityDetail, key = { "${parameter.id}-${it.modalityId}" }) { detail ->
                    ModalityDetailCard(detail)
                }
            }

            item {
                OutlinedButton(
                    onClick = onNavigateBack,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp)
                ) {
                    Text("Voltar")
                }
            }
        }
    }
}

/**
 * Draws one modality detail: the name and status on one row, then the price and maximum prize
 * formatted as currency.
 */
@Composable
private fun ModalityDetailCard(detail: RegionModalityDetail) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets a long name take the free width and wrap, which keeps the status
                // label at the right edge.
                Text(
                    text = detail.modalityName,
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                Text(
                    text = if (detail.isActive) "ATIVA" else "INATIVA",
                    color = if (detail.isActive) Color(0xFF4CAF50) else MaterialTheme.colorScheme.error,
                    fontWeight = FontWeight.Bold
                )
            }
            Text(
                text = "Preço: ${formatCurrencyFromDouble(detail.price)}",
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Text(
                text = "Prêmio máximo: ${formatCurrencyFromDouble(detail.maxPrize.toDouble())}",
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
