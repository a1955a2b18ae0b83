/*
 * Shows the main screen at the current font-size setting together with the splash screen, which
 * stays visible while the shared splash flag is true and fades out once it turns false.
 */
package com.melvilia.smarthamclub

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.melvilia.smarthamclub.data.FontSizeSetting
import com.melvilia.smarthamclub.ui.MainScreen
import com.melvilia.smarthamclub.ui.splash.SplashScreen

@Composable
internal fun MainScreenContent(
    fontSize: State<FontSizeSetting>,
    showSplash: MutableState<Boolean>
) {
    // Reading the state values here makes this composable recompose when either one changes.
    MainScreen(fontSize.value)
    AnimatedVisibility(
        visible = showSplash.value,
        exit = fadeOut()
    ) {
        SplashScreen()
    }
}
