/*
 * Preloads app data, then waits three seconds more before hiding the splash, so the splash lasts
 * the load time plus three seconds.
 */
package com.melvilia.smarthamclub

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class SplashLoadAction(
    private val app: SmartHamClubApp,
    private val showSplash: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        app.preloadData()
        delay(3000)
        showSplash.value = false
    }
}
