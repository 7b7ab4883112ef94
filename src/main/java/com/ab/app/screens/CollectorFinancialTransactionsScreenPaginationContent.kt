/*
 * Renders a pagination bar as a lazy-list item: a card holding a back arrow, a centred page label
 * with an item count, and a forward arrow. The class is itself a composable function of
 * LazyItemScope, so an instance can be passed wherever item content is expected. The page,
 * loading, page-count and item-count values arrive as State holders and are read during
 * composition, so a change to any of them recomposes the bar. Each arrow gets a click handler
 * object built from the view model.
 */
package com.ab.app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight

import com.ab.app.viewModel.CollectorFinancialTransactionsViewModel

/**
 * The currentPage value is a zero-based index, as the one-based label and both button bounds below
 * show.
 */
internal class CollectorFinancialTransactionsScreenPaginationContent(
    private val viewModel: CollectorFinancialTransactionsViewModel,
    private val currentPage: State<Int>,
    private val isLoading: State<Boolean>,
    private val totalPages: State<Int>,
    private val totalItems: State<Int>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The card is drawn in the theme surface colour with a 2 dp elevation.
        androidx.compose.material3.Card(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            colors =
                androidx.compose.material3.CardDefaults.cardColors(
                    containerColor = androidx.compose.material3.MaterialTheme.colorScheme.surface,
                ),
            elevation =
                androidx.compose.material3.CardDefaults
                    .cardElevation(defaultElevation = 2.dp),
        ) {
            // SpaceBetween pushes the two arrows to the outer edges and leaves the text column
            // between them.
            Row(
                modifier =
                    androidx.compose.ui.Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            ) {
                // Back is disabled on the first page (index 0) and whenever isLoading is true.
                androidx.compose.material3.IconButton(
                    onClick = CollectorFinancialTransactionsScreenPreviousPageClick(viewModel),
                    enabled = currentPage.value > 0 && !isLoading.value,
                ) {
                    androidx.compose.material3.Icon(
                        imageVector = androidx.compose.material.icons.Icons.AutoMirrored.Default.KeyboardArrowLeft,
                        contentDescription = "Página anterior",
                    )
                }
                Column(
                    horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally,
                ) {
                    // Shifts the zero-based index to a one-based page number, so index 2 of 5
                    // pages reads "Página 3 de 5".
                    androidx.compose.material3.Text(
                        text = "Página ${currentPage.value + 1} de ${totalPages.value}",
                        fontSize = 14.sp,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                    )
                    androidx.compose.material3.Text(
                        text = "${totalItems.value} transações encontradas",
                        fontSize = 12.sp,
                        color = androidx.compose.ui.graphics.Color.Gray,
                    )
                }
                // Next is enabled only below the last index, totalPages - 1. With 5 pages, index 4
                // gives 4 < 4, which is false. With 0 pages the bound is -1, so the button stays
                // disabled.
                androidx.compose.material3.IconButton(
                    onClick = CollectorFinancialTransactionsScreenNextPageClick(viewModel),
                    enabled = currentPage.value < totalPages.value - 1 && !isLoading.value,
                ) {
                    androidx.compose.material3.Icon(
                        imageVector = androidx.compose.material.icons.Icons.AutoMirrored.Default.KeyboardArrowRight,
                        contentDescription = "Próxima página",
                    )
                }
            }
        }
    }
}
