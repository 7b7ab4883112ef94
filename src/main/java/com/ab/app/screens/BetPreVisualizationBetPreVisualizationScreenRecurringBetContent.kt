/*
 * Renders the recurring-bet summary of the bet preview: a header, when the first and later bets
 * are placed, the amount per bet and the number of bets. The constructor takes the day count, the
 * total amount and a formatter. The ColumnScope invoke operator lays these out in one centered
 * column and works out the split again on each recomposition.
 */
package com.ab.app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.text.DecimalFormat

/**
 * Holds only immutable inputs, so the shown content changes only when a new instance is built with
 * different values.
 */
class BetPreVisualizationBetPreVisualizationScreenRecurringBetContent(
    private val recurringDays: Int,
    private val totalValue: Double,
    private val decimalFormat: DecimalFormat
) {
    /**
     * As an extension on ColumnScope, this operator can be called only where a ColumnScope
     * receiver is in scope, such as inside another Column's content.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Text(
                    text = "🔄 ",
                    fontSize = 16.sp
                )
                Text(
                    text = "APOSTA RECORRENTE",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF1565C0)
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = "• 1ª aposta: Hoje após confirmação",
                color = Color.Black,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )

            // Exactly one day shows a single dated second bet; any other count, zero included,
            // takes the plural wording split over two lines.
            if (recurringDays == 1) {
                Text(
                    text = "• 2ª aposta: Amanhã às 00:10",
                    color = Color.Black,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            } else {
                Text(
                    text = "• Próximas $recurringDays apostas: Às 00:10",
                    color = Color.Black,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = "  dos próximos $recurringDays dias",
                    color = Color.Black,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Today's bet plus one per recurring day
            val totalBets = recurringDays + 1
            // Splits the total evenly across all bets: a total of 30.0 with recurringDays 2 gives
            // totalBets 3 and valuePerBet 10.0, which decimalFormat then renders.
            val valuePerBet = totalValue / totalBets
            Text(
                text = "Valor por aposta: R$ ${decimalFormat.format(valuePerBet)}",
                color = Color(0xFF424242),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            // The count includes today's bet, so recurringDays 1 displays 2.
            Text(
                text = "Total de apostas: $totalBets",
                color = Color(0xFF424242),
                fontSize = 11.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
