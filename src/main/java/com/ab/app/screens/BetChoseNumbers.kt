/*
 * Builds the number list of the game currently being assembled. The user types a number with
 * exactly the current modality's digit count and adds it, and each added number shows as a chip
 * that can be removed. All bet data lives in BetViewModel; this screen only reads the current
 * group's numbers and calls setNumber and removeNumber. Only the text being typed is kept in local
 * state. The bottom bar moves forward to the value screen or back to the placing parameter screen.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ab.app.components.AppHeader
import com.ab.app.composables.BarNavigation
import com.ab.app.dataClass.getTitle
import com.ab.app.ui.theme.getButtonColors
import com.ab.app.viewModel.BetViewModel
import com.ab.app.viewModel.ThemeViewModel

@Composable
fun BetChoseNumbersScreen(
    modifier: Modifier = Modifier,
    goToBetchoseValue: () -> Unit,
    goToPlacingParameterScreen: () -> Unit,
    viewModel: BetViewModel,
    onLogout: () -> Unit = {},
    themeViewModel: ThemeViewModel = viewModel(),
    onNavigateToProfile: () -> Unit = {}
) {
    // Reading betState here recomposes the screen after each add or remove.
    val betViewState by viewModel.betState
    val bet = betViewState.model
    // With no modality chosen, maxChar is 0, so the field accepts no characters.
    val maxChar = bet.currentModality?.maxChar ?: 0
    // Números do jogo em montagem
    val numbers = bet.numbers.filter { it.groupOrder == bet.currentGroupOrder }
    // Typed text is kept locally until it is added; it survives recomposition but not leaving the
    // screen.
    var input by remember { mutableStateOf("") }
    // Only the primary button colour is used, for the Adicionar button and the number chips.
    val (buttonPrimary, _) = getButtonColors()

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
                    .padding(horizontal = 16.dp)
            ) {
                // getTitle builds the placing label from the placing and up to three parameters;
                // with no placing the label is empty. The subtitle shows the modality, the placing
                // and the digit count, so a 4-digit modality with no placing ends in " - 4
                // dígitos".
                val placing = bet.currentPlacing?.let {
                    getTitle(it, bet.currentPlacingParameter1, bet.currentPlacingParameter2, bet.currentPlacingParameter3)
                } ?: ""
                BetStepTitle(
                    title = "Escolha os Números",
                    subtitle = "${bet.currentModality?.description ?: ""} $placing - $maxChar dígitos"
                )

                // Só entram números com os dígitos da modalidade
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Non-digits are stripped first, then the text is cut to maxChar, so pasting
                    // "12a345" with maxChar 4 leaves "1234".
                    OutlinedTextField(
                        value = input,
                        onValueChange = { text -> input = text.filter { it.isDigit() }.take(maxChar) },
                        label = { Text("Número") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        modifier = Modifier.weight(1f)
                    )
                    Spacer(Modifier.width(8.dp))
                    // The button is enabled only at the exact length, so with maxChar 4 the entry
                    // 123 cannot be added. The field is cleared after the number is handed to
                    // setNumber.
                    Button(
                        onClick = {
                            viewModel.setNumber(input)
                            input = ""
                        },
                        enabled = input.length == maxChar,
                        colors = ButtonDefaults.buttonColors(containerColor = buttonPrimary, contentColor = Color.White),
                        shape = RoundedCornerShape(12.dp)
                    ) {
                        Text("Adicionar", fontWeight = FontWeight.Bold)
                    }
                }

                Spacer(Modifier.height(12.dp))
                // The count covers only the current group's numbers, not the whole bet.
                Text(
                    text = "${numbers.size} número(s) no jogo",
                    color = MaterialTheme.colorScheme.onBackground
                )
                Spacer(Modifier.height(8.dp))

                // Three fixed columns; the weight lets the grid take the space between the entry
                // row and the bottom.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Each item is keyed by its number text, which is also what removeNumber
                    // receives.
                    items(numbers, key = { it.number }) { betNumber ->
                        Row(
                            modifier = Modifier
                                .background(buttonPrimary, RoundedCornerShape(12.dp))
                                .padding(start = 12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = betNumber.number,
                                color = Color.White,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier.weight(1f)
                            )
                            // ✕ removes that number through the view model, and the grid updates
                            // when betState changes.
                            TextButton(onClick = { viewModel.removeNumber(betNumber.number) }) {
                                Text("✕", color = Color.White)
                            }
                        }
                    }
                    // The gap keeps the last row reachable above the overlaid navigation bar; as a
                    // grid item it fills one cell.
                    item { Spacer(Modifier.height(100.dp)) }
                }
            }

            // The bar is overlaid at the bottom. Next and Previous navigate directly, with no
            // check here on how many numbers were added.
            BarNavigation(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 16.dp),
                navigationNext = goToBetchoseValue,
                navigationPrevious = goToPlacingParameterScreen,
                betViewModel = viewModel
            )
        }
    }
}
