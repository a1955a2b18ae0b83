/*
 * Builds the app's Material 3 theme. It picks a colour scheme: dynamic wallpaper-based colours on
 * Android 12 and later when dynamicColor is true, otherwise the fixed purple dark or light scheme.
 * It also shifts the text styles' font sizes by fontSizeOffset sp, then passes both to
 * MaterialTheme around the content.
 */
package com.melvilia.smarthamclub.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

private val DarkColorScheme = darkColorScheme(
    primary = Purple80,
    secondary = PurpleGrey80,
    tertiary = Pink80
)

private val LightColorScheme = lightColorScheme(
    primary = Purple40,
    secondary = PurpleGrey40,
    tertiary = Pink40
)

private fun adjustFontSize(style: TextStyle, offset: Int): TextStyle {
    // An offset of 0 returns the style unchanged, as does a style whose size equals
    // TextStyle.Default's unspecified size, so no number is added to an unset size.
    if (offset == 0 || style.fontSize == TextStyle.Default.fontSize) return style
    // Example: a 16.sp style with offset 2 becomes 18.sp; offset -2 gives 14.sp.
    return style.copy(fontSize = (style.fontSize.value + offset).sp)
}

/**
 * With offset 0 the base typography is returned as is; otherwise all fifteen styles are rebuilt
 * through adjustFontSize with the same offset.
 */
private fun scaledTypography(offset: Int) = Typography.let { t ->
    if (offset == 0) t
    else Typography(
        displayLarge = adjustFontSize(t.displayLarge, offset),
        displayMedium = adjustFontSize(t.displayMedium, offset),
        displaySmall = adjustFontSize(t.displaySmall, offset),
        headlineLarge = adjustFontSize(t.headlineLarge, offset),
        headlineMedium = adjustFontSize(t.headlineMedium, offset),
        headlineSmall = adjustFontSize(t.headlineSmall, offset),
        titleLarge = adjustFontSize(t.titleLarge, offset),
        titleMedium = adjustFontSize(t.titleMedium, offset),
        titleSmall = adjustFontSize(t.titleSmall, offset),
        bodyLarge = adjustFontSize(t.bodyLarge, offset),
        bodyMedium = adjustFontSize(t.bodyMedium, offset),
        bodySmall = adjustFontSize(t.bodySmall, offset),
        labelLarge = adjustFontSize(t.labelLarge, offset),
        labelMedium = adjustFontSize(t.labelMedium, offset),
        labelSmall = adjustFontSize(t.labelSmall, offset)
    )
}

@Composable
fun SmartHamClubTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    fontSizeOffset: Int = 0,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // Dynamic colour schemes need API 31 (S); on older devices, or when dynamicColor is false,
        // the fixed schemes below are used.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = scaledTypography(fontSizeOffset),
        content = content
    )
}
