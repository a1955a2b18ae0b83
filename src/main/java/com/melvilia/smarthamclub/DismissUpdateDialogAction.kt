/*
 * Callable that closes the update dialog by setting its shared visibility flag to false.
 */
package com.melvilia.smarthamclub

import androidx.compose.runtime.MutableState

internal class DismissUpdateDialogAction(
    private val showUpdateDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showUpdateDialog.value = false
    }
}
