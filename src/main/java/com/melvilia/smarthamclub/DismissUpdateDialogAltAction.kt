/*
 * Callable with the same effect: it sets the shared update-dialog flag to false.
 */
package com.melvilia.smarthamclub

import androidx.compose.runtime.MutableState

internal class DismissUpdateDialogAltAction(
    private val showUpdateDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showUpdateDialog.value = false
    }
}
