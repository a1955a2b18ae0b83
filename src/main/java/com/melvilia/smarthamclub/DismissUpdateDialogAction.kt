package com.melvilia.smarthamclub

import androidx.compose.runtime.MutableState

@Suppress("FunctionName")
internal class DismissUpdateDialogAction(
    private val showUpdateDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showUpdateDialog.value = false
    }
}
