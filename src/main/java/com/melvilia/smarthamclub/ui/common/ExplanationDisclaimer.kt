/*
 * Provides a reusable slot lambda that shows a fixed warning note about generated explanations in
 * small orange text.
 */
package com.melvilia.smarthamclub.ui.common

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.melvilia.smarthamclub.ui.theme.ExplanationOrange

/**
 * The message says the question bank's answers take precedence over generated explanations;
 * padding is 10.dp on every side.
 */
internal val explanationDisclaimer: @Composable () -> Unit = {
    Text(
        text = "⚠\uFE0F 解答均由qwen3.5-plus生成，如有错误，请以该题库答案为准（该题库和答案均来自CRAC官网），我们会不断校对解答。",
        modifier = Modifier
            .padding(10.dp),
        color = ExplanationOrange,
        fontWeight = FontWeight.Medium,
        style = MaterialTheme.typography.bodySmall
    )
}
