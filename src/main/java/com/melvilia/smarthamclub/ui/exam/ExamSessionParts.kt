package com.melvilia.smarthamclub.ui.exam

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.melvilia.smarthamclub.model.ExamCategory

/** The exam screen's top bar, submit slot and confirmation labels. */
@Composable
internal fun ExamTopBarTitle(category: ExamCategory) {
    Text("${category.displayName}模拟考试")
}

@Composable
internal fun ExamTopBarNavigation(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
    }
}

/** The top bar's 交卷 action: it opens the confirmation. */
@Composable
internal fun ExamTopBarActions(showSubmitAlert: MutableState<Boolean>) {
    TextButton(onClick = { showSubmitAlert.value = true }) { Text("交卷") }
}

/** Stands in the navigation bar's last slot on the last question. */
@Composable
internal fun ExamSubmitSlot(onSubmitClick: () -> Unit) {
    TextButton(onClick = onSubmitClick, modifier = Modifier.fillMaxSize()) { Text("交卷") }
}

@Composable
internal fun ExamConfirmLabel() {
    Text("确认交卷")
}

@Composable
internal fun ExamCancelLabel() {
    Text("继续答题")
}
