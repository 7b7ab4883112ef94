/*
 * Builds the bottom navigation bar of the bet flow: a back button in the error colours and a
 * forward button, both drawn by one gradient-button helper. The bar consumes pointer input across
 * its full width. NextButton reads the bet's numbers from the view model on each recomposition to
 * pick its enabled or disabled colours. It hands the click to BarNavigationNextButtonClick
 * together with the view model and the forward callback.
 */
package com.ab.app.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ab.app.ui.theme.getButtonColors
import com.ab.app.ui.theme.getDisabledButtonColors
import com.ab.app.ui.theme.getErrorButtonColors
import com.ab.app.viewModel.BetViewModel

/**
 * Barra de navegação das telas da aposta: Voltar e Avançar
 */
@Composable
fun BarNavigation(
    modifier: Modifier = Modifier,
    navigationNext: () -> Unit,
    navigationPrevious: () -> Unit,
    betViewModel: BetViewModel
) {
    // The theme returns a pair of colours; Brush.verticalGradient paints a colour list from top to
    // bottom, so the first colour is the top of the button and the second is its bottom.
    val (errorPrimary, errorSecondary) = getErrorButtonColors()

    // pointerInput is keyed on the constant Unit, so its gesture handler is set up once and is not
    // restarted on recomposition.
    Row(
        // A barra retém os toques para que não cheguem ao conteúdo por baixo
        modifier = modifier
            .fillMaxWidth()
            .pointerInput(Unit) { awaitPointerEventScope(BarNavigationAwaitPointerEvents()) },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Back has no guard: navigationPrevious runs on every click.
        GradientButton("Voltar", listOf(errorPrimary, errorSecondary), navigationPrevious)
        NextButton(betViewModel = betViewModel, navigation = navigationNext)
    }
}

/**
 * Avançar: só segue quando a aposta tem ao menos um número
 */
@Composable
fun NextButton(
    modifier: Modifier = Modifier,
    betViewModel: BetViewModel,
    navigation: () -> Unit
) {
    val (buttonPrimary, buttonSecondary) = getButtonColors()
    val (disabledPrimary, disabledSecondary) = getDisabledButtonColors()
    // Reading betState.value here makes the button recompose when the bet changes. Only the
    // colours depend on the result; the Button stays enabled, so what happens on an empty bet is
    // decided inside BarNavigationNextButtonClick.
    val hasNumber = betViewModel.betState.value.model.numbers.isNotEmpty()

    // remember, keyed on the view model and the callback, keeps one handler instance across
    // recompositions and rebuilds it only when either key changes.
    GradientButton(
        "Avançar",
        if (hasNumber) listOf(buttonPrimary, buttonSecondary) else listOf(disabledPrimary, disabledSecondary),
        remember(betViewModel, navigation) { BarNavigationNextButtonClick(betViewModel, navigation) },
        modifier
    )
}

/**
 * Draws a gradient behind a Material button. The background modifier paints the brush inside a 20
 * dp rounded shape, and the transparent container colour lets that gradient show through. The
 * button's own shape matches the corners so its ripple stays inside them.
 */
@Composable
private fun GradientButton(
    text: String,
    colors: List<Color>,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Button(
        onClick = onClick,
        modifier = modifier
            .width(120.dp)
            .height(56.dp)
            .background(Brush.verticalGradient(colors), RoundedCornerShape(20.dp)),
        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
        shape = RoundedCornerShape(20.dp)
    ) {
        Text(text, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}
