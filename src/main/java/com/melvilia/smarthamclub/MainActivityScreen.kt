/*
 * Draws the main screen and up to three dialogs, driven by state holders owned by the caller. The
 * update dialog appears once both the show flag and the update info are set. Confirming it
 * launches a download in the given scope, which shows the progress dialog and then resets progress
 * to -1. It raises the failure flag if the call returns false.
 */
package com.melvilia.smarthamclub

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvilia.smarthamclub.data.AppUpdateManager
import com.melvilia.smarthamclub.data.FontSizeSetting
import com.melvilia.smarthamclub.data.UpdateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MainActivityScreen(
    private val showUpdateDialog: MutableState<Boolean>,
    private val downloadFailed: MutableState<Boolean>,
    private val fontSize: State<FontSizeSetting>,
    private val showSplash: MutableState<Boolean>,
    private val updateInfo: MutableState<UpdateInfo?>,
    private val scope: CoroutineScope,
    private val downloadProgress: MutableFloatState,
    private val updateManager: AppUpdateManager,
) {
    @Composable
    fun Content() {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
        ) {
            MainScreenContent(
                fontSize = fontSize,
                showSplash = showSplash,
            )
        }

        // The non-null check is what keeps the !! on the next line from throwing; the flag alone
        // shows nothing without info.
        if (showUpdateDialog.value && updateInfo.value != null) {
            val info = updateInfo.value!!
            AlertDialog(
                onDismissRequest = { showUpdateDialog.value = false },
                confirmButton = {
                    TextButton(onClick = {
                        showUpdateDialog.value = false
                        scope.launch {
                            // Setting 0 opens the progress dialog at once, before
                            // downloadAndInstall reports anything.
                            downloadProgress.floatValue = 0f
                            // Each reported value recomposes the progress dialog; the call
                            // suspends until it returns success or failure.
                            val success = updateManager.downloadAndInstall(info) { progress ->
                                downloadProgress.floatValue = progress
                            }
                            // Reset on both outcomes, so the progress dialog closes before any
                            // failure dialog appears.
                            downloadProgress.floatValue = -1f
                            if (!success) {
                                downloadFailed.value = true
                            }
                        }
                    }) { Text("立即更新") }
                },
                dismissButton = {
                    TextButton(onClick = { showUpdateDialog.value = false }) { Text("稍后") }
                },
                title = { Text("发现新版本 ${info.versionName}") },
                text = { Text(info.releaseNotes) },
            )
        }

        // The dismiss handler is empty and there are no buttons, so only the reset to -1 closes
        // this dialog.
        if (downloadProgress.floatValue >= 0f) {
            AlertDialog(
                onDismissRequest = {},
                confirmButton = {},
                title = { Text("正在下载更新...") },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        val pct = downloadProgress.floatValue
                        if (pct >= 0f) {
                            // The value is treated as 0 to 100: a reported 45f gives a bar
                            // fraction of 0.45 and the text "45.0%".
                            LinearProgressIndicator(
                                progress = { pct / 100f },
                                modifier = Modifier.fillMaxWidth(),
                            )
                            Text("$pct%", style = MaterialTheme.typography.bodyMedium)
                        } else {
                            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                        }
                        Text(
                            text = "请稍候",
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                },
            )
        }

        // Confirming and dismissing both clear the same flag, and nothing here restarts the
        // download.
        if (downloadFailed.value) {
            AlertDialog(
                onDismissRequest = { downloadFailed.value = false },
                confirmButton = {
                    TextButton(onClick = { downloadFailed.value = false }) { Text("好") }
                },
                title = { Text("下载失败") },
                text = { Text("网络异常，无法下载更新。请检查网络后重试，如需手动更新可前往应用市场或项目主页。") },
            )
        }
    }
}
