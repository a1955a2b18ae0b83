/*
 * Update-now button: it closes the update dialog and resets progress and failure state, then
 * downloads the APK in the given scope, reporting progress as it arrives and either installing the
 * file or flagging failure.
 */
package com.melvilia.smarthamclub

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.melvilia.smarthamclub.data.AppUpdateManager
import com.melvilia.smarthamclub.data.UpdateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun StartDownloadButton(
    scope: CoroutineScope,
    showUpdateDialog: MutableState<Boolean>,
    downloadProgress: MutableFloatState,
    downloadFailed: MutableState<Boolean>,
    manager: AppUpdateManager,
    info: UpdateInfo
) {
    TextButton(onClick = {
        showUpdateDialog.value = false
        downloadProgress.floatValue = 0f
        downloadFailed.value = false

        scope.launch {
            // A null file means the download failed, and each progress callback writes straight
            // into the shared float state.
            val file = manager.downloadApk(info.downloadUrl) { progress ->
                downloadProgress.floatValue = progress
            }
            if (file != null) {
                // Progress is set to -1 in both outcomes once the download has ended.
                downloadProgress.floatValue = -1f
                manager.installApk(file)
            } else {
                downloadProgress.floatValue = -1f
                downloadFailed.value = true
            }
        }
    }) { Text("现在更新") }
}
