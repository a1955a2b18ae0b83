/*
 * Checks for an app update only after the splash is gone: it returns at once while the splash flag
 * is true, and on a result stores the update info and opens the dialog.
 */
package com.melvilia.smarthamclub

import androidx.compose.runtime.MutableState
import com.melvilia.smarthamclub.data.AppUpdateManager
import com.melvilia.smarthamclub.data.UpdateInfo
import kotlinx.coroutines.CoroutineScope

internal class UpdateCheckAction(
    private val manager: AppUpdateManager,
    private val showSplash: MutableState<Boolean>,
    private val updateInfo: MutableState<UpdateInfo?>,
    private val showUpdateDialog: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (showSplash.value) return
        val info = manager.checkForUpdate()
        // A null result leaves both states unchanged; the info is stored before the flag is
        // raised, so the dialog opens with it already set.
        if (info != null) {
            updateInfo.value = info
            showUpdateDialog.value = true
        }
    }
}
