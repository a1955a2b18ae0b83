/*
 * Supplies RowScope content lambdas for question card buttons, so their items lay out horizontally
 * inside a button's content slot.
 */
package com.melvilia.smarthamclub.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val confirmAnswerContent: @Composable RowScope.() -> Unit = {
    Text("确认答案")
}

/**
 * The 18.dp icon has no description since the adjacent label names the action; a 4.dp spacer
 * separates them.
 */
internal val showExplanationContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.Lightbulb, null, Modifier.size(18.dp))
    Spacer(Modifier.width(4.dp))
    Text("查看解析")
}
