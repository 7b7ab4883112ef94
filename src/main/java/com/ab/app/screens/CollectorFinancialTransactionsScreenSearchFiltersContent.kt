/*
 * Renders the filter card for a collector's financial-transactions query: a heading, a tinted card
 * with the authenticated seller, two read-only date fields and a search button. The class keeps
 * State references from its caller and reads them during composition, so changes to the seller,
 * the dates or the loading flag recompose it. The date fields never take typed text. Taps on them
 * or their trailing icons go to helper objects that receive the start and end picker MutableState
 * flags, and the search button hands the view model to a click helper.
 */
package com.ab.app.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.viewModel.CollectorFinancialTransactionsViewModel

/**
 * Composable content for the search filters card.
 *
 * Shows the seller card, the date range fields (start/end)
 * and the search button.
 */
internal class CollectorFinancialTransactionsScreenSearchFiltersContent(
    private val authenticatedSeller: State<AuthenticatedSeller?>,
    private val startDate: State<String>,
    private val showStartDatePicker: MutableState<Boolean>,
    private val endDate: State<String>,
    private val showEndDatePicker: MutableState<Boolean>,
    private val viewModel: CollectorFinancialTransactionsViewModel,
    private val isLoading: State<Boolean>
) {
    /**
     * Being an operator, invoke lets a caller write Content(...)(scope); reading each State's
     * value here is what ties recomposition to those states.
     */
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Filtros de Consulta",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 16.dp)
            )

            // The primary container colour at alpha 0.3 gives the seller block a light tint
            // instead of a solid fill.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f)
                )
            ) {
                // Builds a fresh seller-card content object on each composition and invokes it
                // with this Card's own ColumnScope.
                CollectorFinancialTransactionsScreenSellerCardContent(authenticatedSeller)(this)
            }

            Spacer(modifier = Modifier.height(16.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // remember without keys keeps the first handler for the life of this composition;
                // it still sees later changes because it holds the MutableState object, not a
                // copied Boolean.
                val onStartDateClick = remember {
                    CollectorFinancialTransactionsScreenStartDateFieldClick(showStartDatePicker)
                }
                // readOnly with enabled keeps the active styling but blocks typing, so the shown
                // text comes only from startDate, which this class never writes.
                OutlinedTextField(
                    value = startDate.value.ifEmpty { "" },
                    onValueChange = CollectorFinancialTransactionsScreenStartDateFieldChange,
                    label = { Text("Data Inicial") },
                    modifier = Modifier.weight(1f).clickable(onClick = onStartDateClick),
                    enabled = true,
                    readOnly = true,
                    trailingIcon = {
                        CollectorFinancialTransactionsScreenStartDateTrailingIcon(showStartDatePicker)()
                    }
                )

                val onEndDateClick = remember {
                    CollectorFinancialTransactionsScreenEndDateFieldClick(showEndDatePicker)
                }
                // Mirrors the start field for the end date; weight(1f) on both gives each half of
                // the row after the 8dp gap.
                OutlinedTextField(
                    value = endDate.value.ifEmpty { "" },
                    onValueChange = CollectorFinancialTransactionsScreenEndDateFieldChange,
                    label = { Text("Data Final") },
                    modifier = Modifier.weight(1f).clickable(onClick = onEndDateClick),
                    enabled = true,
                    readOnly = true,
                    trailingIcon = {
                        CollectorFinancialTransactionsScreenEndDateTrailingIcon(showEndDatePicker)()
                    }
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // While isLoading is true the button is disabled, so taps cannot start another search
            // until loading ends. Unlike the date handlers, the click helper is rebuilt on every
            // recomposition.
            ModernSearchButton(
                onClick = CollectorFinancialTransactionsScreenSearchClick(viewModel),
                modifier = Modifier.fillMaxWidth(),
                enabled = !isLoading.value,
                isLoading = isLoading.value
            )
        }
    }
}
