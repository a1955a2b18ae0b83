/*
 * Text button that, when clicked, resets the shared download-failure flag to false.
 */
package com.melvilia.smarthamclub

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun DownloadFailedButton(downloadFailed: MutableState<Boolean>) {
    TextButton(onClick = { downloadFailed.value = false }) { Text("关闭") }
}
