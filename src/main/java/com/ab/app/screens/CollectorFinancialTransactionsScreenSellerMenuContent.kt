/*
 * Builds the content of an exposed dropdown for choosing a seller, and keeps the choice as a
 * seller id in state owned by the caller. The read-only field looks up that id among the loaded
 * sellers. A match shows the seller's name, an empty id shows a prompt, and any other id shows a
 * not-found text. Clicking an item stores its id and collapses the menu.
 */
package com.ab.app.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.ab.app.dataClass.ABApi.SellerResponse
import com.ab.app.dataClass.AuthenticatedSeller

/**
 * Returns a lambda instead of emitting UI directly, so that every state is read during composition
 * inside the dropdown box scope.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun CollectorFinancialTransactionsScreenSellerMenuContent(
    sellers: State<List<SellerResponse>>,
    selectedSellerForTransaction: MutableState<String>,
    expandedSeller: MutableState<Boolean>,
    authenticatedSeller: State<AuthenticatedSeller?>,
): @Composable ExposedDropdownMenuBoxScope.() -> Unit = {
    val selectedName = sellers.value
        .firstOrNull { seller -> seller.id == selectedSellerForTransaction.value }
        ?.name
        ?: if (selectedSellerForTransaction.value.isEmpty()) "Selecione um vendedor" else "Vendedor não encontrado"
    OutlinedTextField(
        value = selectedName,
        onValueChange = CollectorFinancialTransactionsScreenSellerFieldChange,
        modifier = Modifier.menuAnchor().fillMaxWidth(),
        readOnly = true,
        label = CollectorFinancialTransactionsScreenLabels.seller,
        trailingIcon = {
            ExposedDropdownMenuDefaults.TrailingIcon(
                expanded = expandedSeller.value,
            )
        },
    )
    ExposedDropdownMenu(
        expanded = expandedSeller.value,
        onDismissRequest = remember {
            {
                // Dismissing the menu only collapses it and leaves the selected id unchanged.
                expandedSeller.value = false
            }
        },
    ) {
        // Items keep the list's order. Each item's id is compared with the authenticated seller's
        // id, so when that seller is null every item stays normal weight and has no suffix.
        sellers.value.forEach { seller ->
            DropdownMenuItem(
                text = {
                    val currentSeller = authenticatedSeller.value
                    val displayName = seller.name + if (seller.id == currentSeller?.id) " (Você)" else ""
                    val isCurrent = seller.id == currentSeller?.id
                    Text(
                        text = displayName,
                        fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Normal,
                    )
                },
                onClick = {
                    selectedSellerForTransaction.value = seller.id
                    expandedSeller.value = false
                },
            )
        }
    }
}
