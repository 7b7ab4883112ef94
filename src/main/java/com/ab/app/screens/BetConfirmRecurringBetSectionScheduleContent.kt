/*
 * Renders the schedule shown in a bet confirmation card for recurring bets. The class is itself a
 * composable function type over ColumnScope, so an instance can be passed wherever a card body
 * lambda is expected. Invoking it draws one row: a check icon beside a column of bullet lines,
 * where the last line's wording depends only on recurringDays.
 */
package com.ab.app.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Card content listing when the recurring bets will be placed.
internal class BetConfirmRecurringBetSectionScheduleContent(private val recurringDays: Int) : @Composable (ColumnScope) -> Unit {

    /**
     * The cardScope parameter is never read here; the Row lands in whatever column invokes this
     * object.
     */
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription makes accessibility services skip the icon, so the text
            // lines carry all meaning.
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Color(0xFF00724C)
            )
            // Keeps an 8 dp gap between the icon and the text column.
            Spacer(modifier = Modifier.width(8.dp))
            Column {
                Text(
                    text = "\u2022 1\u00aa aposta: Hoje ap\u00f3s confirma\u00e7\u00e3o",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface
                )
                // Only exactly 1 takes this branch; every other value, including 0 or negatives,
                // goes to the else text.
                if (recurringDays == 1) {
                    Text(
                        text = "\u2022 2\u00aa aposta: Amanh\u00e3 \u00e0s 00:10",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                } else {
                    // The count appears twice in the concatenated string, so for example 3 prints
                    // 3 in both places.
                    Text(
                        text = "\u2022 Pr\u00f3ximas " + recurringDays + " apostas: \u00c0s 00:10 dos pr\u00f3ximos " + recurringDays + " dias",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }
            }
        }
    }
}
