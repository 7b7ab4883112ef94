package com.ab.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ab.app.components.AppHeader
import com.ab.app.composables.BarNavigation
import com.ab.app.composables.NumericKeyboardDialog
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
    val betViewState by viewModel.betState
    val bet = betViewState.model
    val maxChar = bet.currentModality?.maxChar ?: 0
    // Números do jogo em montagem
    val numbers = bet.numbers.filter { it.groupOrder == bet.currentGroupOrder }
    var showDialog by remember { mutableStateOf(false) }
    var warning by remember { mutableStateOf<String?>(null) }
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
                val placing = bet.currentPlacing?.let {
                    getTitle(it, bet.currentPlacingParameter1, bet.currentPlacingParameter2, bet.currentPlacingParameter3)
                } ?: ""
                BetStepTitle(
                    title = "Escolha os Números",
                    subtitle = "${bet.currentModality?.description ?: ""} $placing - $maxChar dígitos"
                )

                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            warning = null
                            showDialog = true
                        },
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                    elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
                ) {
                    Text(
                        text = "Toque para digitar um número",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold
                    )
                }

                warning?.let { Text(text = it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 8.dp)) }

                Spacer(Modifier.height(12.dp))
                Text(
                    text = "${numbers.size} número(s) no jogo",
                    color = MaterialTheme.colorScheme.onBackground
                )
                Spacer(Modifier.height(8.dp))

                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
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
                            TextButton(onClick = { viewModel.removeNumber(betNumber.number) }) {
                                Text("✕", color = Color.White)
                            }
                        }
                    }
                    item { Spacer(Modifier.height(100.dp)) }
                }
            }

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

    if (showDialog) {
        NumericKeyboardDialog(
            visible = showDialog,
            onDismiss = { showDialog = false },
            onConfirm = { input ->
                // Só entra o número com os dígitos da modalidade
                if (input.length == maxChar) viewModel.setNumber(input) else warning = "O número deve ter $maxChar dígitos"
                showDialog = false
            },
            maxDigits = maxChar,
            showPercentage = false,
            title = "Digite o número ($maxChar dígitos)"
        )
    }
}
