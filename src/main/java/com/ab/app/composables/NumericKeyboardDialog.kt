/*
 * Collects an amount as a string of typed digits held in remembered state. On every recomposition
 * it derives the decimal value from that string and shows it either as pt-BR currency or as a
 * percentage. The keypad edits the digit string. Confirmar passes the value to onConfirm as a
 * plain decimal string, while Cancelar and outside taps call onDismiss. The dialog never hides
 * itself; the caller controls visible.
 */
package com.ab.app.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.ab.app.ui.theme.getButtonColors
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

/**
 * Teclado numérico para valores: os dígitos entram pelos centavos (1, 2, 3, 4 = 12,34)
 * e a confirmação devolve o valor com ponto decimal ("12.34").
 */
@Composable
fun NumericKeyboardDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
    maxDigits: Int = 6,
    showPercentage: Boolean = false,
    title: String = "Digite o valor"
) {
    // Returning before remember drops the digit state whenever the dialog is hidden, so each
    // opening starts from zero.
    if (!visible) return
    var digits by remember { mutableStateOf("") }
    // The digits are cents: "1234" becomes 12.34, "5" becomes 0.05, and an empty string becomes
    // 0.00.
    val value = BigDecimal(digits.ifEmpty { "0" }).movePointLeft(2)
    // Percentage mode uses the pt-BR number format with at least two decimals plus a literal
    // percent sign, for example 12,34 %. Otherwise the pt-BR currency format gives R$ 12,34.
    val display = if (showPercentage) {
        "%s %%".format(NumberFormat.getNumberInstance(Locale("pt", "BR")).apply { minimumFractionDigits = 2 }.format(value))
    } else {
        NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(value)
    }
    val (buttonPrimary, _) = getButtonColors()

    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(MaterialTheme.colorScheme.surface)
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(title, color = MaterialTheme.colorScheme.onSurface, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(display, color = MaterialTheme.colorScheme.onSurface, fontSize = 32.sp, fontWeight = FontWeight.Bold)
                // Each string is one keypad row, read character by character; the last row holds
                // clear, zero and backspace.
                listOf("123", "456", "789", "C0⌫").forEach { row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        row.forEach { key ->
                            OutlinedButton(
                                onClick = {
                                    digits = when {
                                        key == 'C' -> ""
                                        key == '⌫' -> digits.dropLast(1)
                                        // Keys pressed past maxDigits are ignored, and so is a
                                        // leading zero. With the default of 6 digits the largest
                                        // amount is 9999,99, and the digit string never starts
                                        // with 0.
                                        digits.length >= maxDigits || (digits.isEmpty() && key == '0') -> digits
                                        else -> digits + key
                                    }
                                },
                                modifier = Modifier.weight(1f).height(56.dp),
                                shape = RoundedCornerShape(12.dp)
                            ) {
                                Text(key.toString(), fontSize = 22.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) {
                        Text("Cancelar")
                    }
                    // The button is enabled only once a digit has been entered. Because a leading
                    // zero never enters, a confirmed amount is always above zero. toPlainString
                    // gives the dot form, such as 12.34, whatever the locale.
                    Button(
                        onClick = { onConfirm(value.toPlainString()) },
                        modifier = Modifier.weight(1f),
                        enabled = digits.isNotEmpty(),
                        colors = ButtonDefaults.buttonColors(containerColor = buttonPrimary, contentColor = Color.White)
                    ) {
                        Text("Confirmar")
                    }
                }
            }
        }
    }
}
