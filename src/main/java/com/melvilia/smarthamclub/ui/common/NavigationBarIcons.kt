/*
 * Defines three icon lambdas for question navigation, each stored as a value so it can be passed
 * straight into a button's icon slot.
 */
package com.melvilia.smarthamclub.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.NavigateBefore
import androidx.compose.material.icons.automirrored.filled.NavigateNext
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Auto-mirrored arrows, here and in the next-question icon, flip in right-to-left layouts.
 */
internal val previousQuestionIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.NavigateBefore,
        contentDescription = "上一题"
    )
}

/**
 * Its content description names a question navigator for screen readers.
 */
internal val questionNavigatorIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.GridView,
        contentDescription = "题目导航"
    )
}

internal val nextQuestionIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.NavigateNext,
        contentDescription = "下一题"
    )
}
