/*
 * Builds the root Compose tree from the settings store's font size and appearance flows. It
 * creates remembered state holders for the splash, update info, update dialog, download progress
 * and download failure. The same holder objects go to two launched effects and to
 * MainActivityScreen, so all of them read and write shared values.
 */
package com.melvilia.smarthamclub

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.melvilia.smarthamclub.data.AppUpdateManager
import com.melvilia.smarthamclub.data.AppearanceSetting
import com.melvilia.smarthamclub.data.FontSizeSetting
import com.melvilia.smarthamclub.data.UpdateInfo
import com.melvilia.smarthamclub.ui.theme.SmartHamClubTheme

internal class MainActivityContent(
    private val app: SmartHamClubApp,
    private val updateManager: AppUpdateManager,
) {
    @Composable
    fun Content() {
        // The State object is kept, not just its value, so the screen can read it later; until the
        // flow emits, MEDIUM is used.
        val fontSizeState = app.settingsDataStore.fontSize.collectAsState(initial = FontSizeSetting.MEDIUM)
        val fontSize by fontSizeState
        val appearance by app.settingsDataStore.appearance.collectAsState(initial = AppearanceSetting.LIGHT)
        // SYSTEM follows the device's dark-mode setting; until the appearance flow emits, LIGHT is
        // assumed, so the first frame is light.
        val isDark = when (appearance) {
            AppearanceSetting.SYSTEM -> isSystemInDarkTheme()
            AppearanceSetting.LIGHT -> false
            AppearanceSetting.DARK -> true
        }

        // remember keeps each holder across recompositions, and the holders themselves are passed
        // on, so writers and readers share one object.
        val showSplashState = remember { mutableStateOf(true) }
        var showSplash by showSplashState
        val updateInfoState = remember { mutableStateOf<UpdateInfo?>(null) }
        val showUpdateDialogState = remember { mutableStateOf(false) }
        // A negative value means no download is running.
        val downloadProgressState = remember { mutableFloatStateOf(-1f) }
        val downloadFailedState = remember { mutableStateOf(false) }
        // Coroutines started from the screen in this scope are cancelled when Content leaves
        // composition.
        val scope = rememberCoroutineScope()

        // Keyed on Unit, this effect runs once when Content enters composition.
        LaunchedEffect(Unit, block = SplashLoadAction(app, showSplashState))
        // Keyed on showSplash, so each change of that value cancels the running block and starts
        // it again.
        LaunchedEffect(
            showSplash,
            block = UpdateCheckAction(updateManager, showSplashState, updateInfoState, showUpdateDialogState),
        )

        SmartHamClubTheme(darkTheme = isDark, fontSizeOffset = fontSize.spOffset) {
            val screen = MainActivityScreen(
                showUpdateDialog = showUpdateDialogState,
                downloadFailed = downloadFailedState,
                fontSize = fontSizeState,
                showSplash = showSplashState,
                updateInfo = updateInfoState,
                scope = scope,
                downloadProgress = downloadProgressState,
                updateManager = updateManager,
            )
            screen.Content()
        }
    }
}
