/*
 * Defines the six main-menu tiles. Each public card only fixes its title and icon and passes the
 * caller's modifier and click handler to the private MenuCard, so every tile shares the same
 * height, gradient and text style. Click handlers default to the ...OnClick values named in each
 * signature, so a caller may pass only a modifier.
 */
package com.ab.app.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.PointOfSale
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ab.app.ui.theme.getButtonColors

// Cards do menu principal

@Composable
fun ActionCard(modifier: Modifier = Modifier, onClick: () -> Unit = ActionCardOnClick) =
    MenuCard("Nova Aposta", Icons.Filled.AddCircle, modifier, onClick)

@Composable
fun BetsCard(modifier: Modifier = Modifier, onClick: () -> Unit = BetsCardOnClick) =
    MenuCard("Apostas", Icons.Filled.Receipt, modifier, onClick)

@Composable
fun CashCard(modifier: Modifier = Modifier, onClick: () -> Unit = CashCardOnClick) =
    MenuCard("Caixa", Icons.Filled.PointOfSale, modifier, onClick)

@Composable
fun ConfigCard(modifier: Modifier = Modifier, onClick: () -> Unit = ConfigCardOnClick) =
    MenuCard("Configurações", Icons.Filled.Settings, modifier, onClick)

@Composable
fun RepeatBetCard(modifier: Modifier = Modifier, onClick: () -> Unit = RepeatBetCardOnClick) =
    MenuCard("Repetir Aposta", Icons.Filled.Replay, modifier, onClick)

@Composable
fun ResultsCard(modifier: Modifier = Modifier, onClick: () -> Unit = ResultsCardOnClick) =
    MenuCard("Resultados", Icons.Filled.EmojiEvents, modifier, onClick)

/**
 * Draws one tile 100 dp tall: a transparent Card supplies the click handling, rounded shape and
 * shadow, and a Column inside it paints a vertical gradient of the theme's two button colours.
 */
@Composable
private fun MenuCard(title: String, icon: ImageVector, modifier: Modifier, onClick: () -> Unit) {
    // getButtonColors supplies the primary and secondary button colours, used as the top and
    // bottom of the gradient.
    val (buttonPrimary, buttonSecondary) = getButtonColors()

    // The transparent container lets the Column's gradient show as the tile's whole background,
    // and the rounded shape clips the gradient at the corners.
    Card(
        onClick = onClick,
        modifier = modifier.height(100.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        // fillMaxSize makes the gradient cover the whole card before the 12 dp padding insets the
        // content, which is centred both ways.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(listOf(buttonPrimary, buttonSecondary)))
                .padding(12.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon has no content description; the title below it is the tile's readable
            // label, and both are white so they read over the gradient.
            Icon(icon, contentDescription = null, tint = Color.White, modifier = Modifier.size(32.dp))
            Text(
                text = title,
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}
