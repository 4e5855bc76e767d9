/*
 * Builds light and dark Material 3 color schemes from the palette and applies one of them, with
 * Typography, to a composable subtree.
 */
package com.example.mylabscan.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val LightColorScheme = lightColorScheme(
    primary = PurplePrimary,
    onPrimary = Color.White,
    secondary = PurplePrimaryDark,
    onSecondary = Color.White,
    background = GreyBackground,
    onBackground = TextPrimary,
    surface = GreySurface,
    onSurface = TextPrimary,
    outline = GreyDivider
)

/**
 * No outline is set here, so the dark scheme keeps darkColorScheme's default outline instead of
 * GreyDivider.
 */
private val DarkColorScheme = darkColorScheme(
    primary = PurplePrimary,
    onPrimary = Color.White,
    secondary = PurplePrimaryDark,
    onSecondary = Color.White,
    background = DarkBackground,
    onBackground = TextPrimaryDark,
    surface = DarkSurface,
    onSurface = TextPrimaryDark
)

@Composable
fun MyLabScanTheme(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit
) {
    // darkTheme defaults to false rather than following the system setting, so callers must pass
    // true to get the dark scheme.
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme,
        typography = Typography,
        content = content
    )
}
