/*
 * ARGB colour constants: the 80 tones feed the dark scheme and the 40 tones the light scheme, plus
 * fixed semantic colours for answer states.
 */
package com.melvilia.smarthamclub.ui.theme

import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

// 自定义语义颜色
val CorrectGreen = Color(0xFF4CAF50)
val WrongRed = Color(0xFFF44336)
val SelectedBlue = Color(0xFF2196F3)
val FavoriteYellow = Color(0xFFFFEB3B)
val ExplanationOrange = Color(0xFFFF9800)
