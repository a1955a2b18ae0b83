/*
 * Draws a bottom bar for stepping through questions as one row of three equal slots: previous,
 * answer sheet, and either next or caller-supplied content. No navigation state is kept here; the
 * caller passes enable flags and callbacks and decides what each tap changes.
 */
package com.melvilia.smarthamclub.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 题目导航栏组件
 * 
 * 包含上一题、答题卡和下一题（或自定义内容）三个等宽区域
 * 
 * @param canGoPrevious 是否可以返回上一题
 * @param canGoNext 是否可以进入下一题
 * @param onPrevious 返回上一题回调
 * @param onNext 进入下一题回调
 * @param onShowNavigator 显示答题卡回调
 * @param modifier 修饰符
 * @param trailingContent 右侧自定义内容，设置后替代下一题按钮
 */
@Composable
fun QuestionNavigationBar(
    canGoPrevious: Boolean,
    canGoNext: Boolean,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onShowNavigator: () -> Unit,
    modifier: Modifier = Modifier,
    trailingContent: @Composable (() -> Unit)? = null
) {
    Surface(
        color = MaterialTheme.colorScheme.surfaceContainerLow,
        modifier = modifier.fillMaxWidth()
    ) {
        // Every child gets weight 1f, so the three slots share all width left after the 16dp
        // padding, leaving SpaceEvenly no spare room to spread.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // Disabled while canGoPrevious is false, so onPrevious cannot fire then.
            IconButton(
                onClick = onPrevious,
                enabled = canGoPrevious,
                modifier = Modifier.weight(1f)
            ) {
                Text("上一题")
            }
            
            // 答题卡按钮
            IconButton(
                onClick = onShowNavigator,
                modifier = Modifier.weight(1f)
            ) {
                // This button takes no enabled flag, so it stays clickable at any position.
                Text("答题卡")
            }
            
            // 下一题按钮或自定义内容
            if (trailingContent != null) {
                // The Box takes the same weight so custom content fills exactly the next button's
                // slot; canGoNext and onNext go unused in this branch.
                Box(modifier = Modifier.weight(1f)) {
                    trailingContent()
                }
            } else {
                IconButton(
                    onClick = onNext,
                    enabled = canGoNext,
                    modifier = Modifier.weight(1f)
                ) {
                    Text("下一题")
                }
            }
        }
    }
}
