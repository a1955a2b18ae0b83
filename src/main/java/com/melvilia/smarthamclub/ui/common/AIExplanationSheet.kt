/*
 * Shows an AI explanation for one question in a modal bottom sheet, with a title, an AI badge, the
 * question ID and then the explanation. The sheet holds no visibility state, so the caller must
 * stop composing it when onDismiss fires. The explanation is shown either as HTML built by
 * MarkdownHtmlConverter inside MathWebView or as a plain Text.
 */
package com.melvilia.smarthamclub.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.melvilia.smarthamclub.ui.theme.ExplanationOrange
import com.melvilia.smarthamclub.util.MarkdownHtmlConverter

/**
 * AI answer explanation bottom sheet.
 * Displays the explanation with a question ID label; content
 * containing LaTeX ("$") is rendered in a WebView.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AIExplanationSheet(
    questionId: String,
    content: String,
    baseFontSize: Int,
    onDismiss: () -> Unit
) {
    // This is a plain substring test, so a single dollar sign anywhere in the text, for example
    // "$5", sends the content down the HTML path.
    val containsLatex = content.contains("$")

    // A swipe down or a tap outside the sheet calls onDismiss. The sheet stays open until the
    // caller removes it.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        // The column scrolls by itself, so a long explanation stays reachable inside the sheet.
        // Its children are spaced 12dp apart.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Header
            Text(
                text = "答案解析",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )

            // AI badge
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = ExplanationOrange.copy(alpha = 0.1f)
            ) {
                Text(
                    text = "AI",
                    style = MaterialTheme.typography.labelSmall,
                    color = ExplanationOrange,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                )
            }

            // Question ID
            Text(
                text = "题目编号：$questionId",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            // Explanation content
            if (containsLatex) {
                // The result is not remembered, so the conversion runs again on every
                // recomposition of this branch.
                val html = MarkdownHtmlConverter.convert(content)
                MathWebView(
                    html,
                    baseFontSize,
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = 200.dp)
                )
            } else {
                // baseFontSize only reaches MathWebView. This branch uses the theme's bodyMedium
                // size.
                Text(
                    text = content,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            // Bottom spacing
            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}
