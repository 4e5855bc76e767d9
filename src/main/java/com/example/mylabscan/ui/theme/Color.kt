/*
 * Holds the app's fixed palette as ARGB literals; the leading 0xFF alpha byte makes every color
 * fully opaque.
 */
package com.example.mylabscan.ui.theme

import androidx.compose.ui.graphics.Color

val PurplePrimary = Color(0xFFA076F1)
val PurplePrimaryDark = Color(0xFF8C5FE0)
val GreyBackground = Color(0xFFF2F2F2)
val GreySurface = Color(0xFFFFFFFF)
val GreyDivider = Color(0xFFE0E0E0)
val TextPrimary = Color(0xFF1C1C1C)
val TextSecondary = Color(0xFF6F6F6F)
/**
 * Dark-mode counterparts for background, surface and text.
 */
val DarkBackground = Color(0xFF121212)
val DarkSurface = Color(0xFF1E1E1E)
val TextPrimaryDark = Color(0xFFEAEAEA)
val TextSecondaryDark = Color(0xFFB0B0B0)
