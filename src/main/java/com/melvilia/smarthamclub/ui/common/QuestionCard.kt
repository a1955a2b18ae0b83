/*
 * Renders one quiz question as a scrollable card: a progress and badge header, the question text,
 * an optional image from the app assets, tappable option rows and the submit and explanation
 * buttons. The card keeps its own selection and submitted flag, keyed on the question id, and the
 * caller's previous selection can overwrite them. The mode controls everything. STUDY shows the
 * answer at once and takes no input. EXAM submits a single-choice answer on the first tap. REVIEW,
 * and EXAM multi-choice, wait for the submit button. Each submission reports the chosen keys and
 * question.isCorrect's verdict through onAnswer.
 */
package com.melvilia.smarthamclub.ui.common

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.melvilia.smarthamclub.model.Question
import com.melvilia.smarthamclub.ui.theme.CorrectGreen
import com.melvilia.smarthamclub.ui.theme.ExplanationOrange
import com.melvilia.smarthamclub.ui.theme.FavoriteYellow
import com.melvilia.smarthamclub.ui.theme.SelectedBlue
import com.melvilia.smarthamclub.ui.theme.WrongRed

/**
 * QuestionCard - reusable question card for Study / Exam / Review modes.
 */
@Composable
fun QuestionCard(
    question: Question,
    index: Int,
    total: Int,
    mode: QuestionCardMode,
    isFavorited: Boolean,
    previousSelection: Set<String>,
    onToggleFavorite: () -> Unit,
    onAnswer: (selected: Set<String>, isCorrect: Boolean) -> Unit,
    onShowExplanation: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // Keyed on question.id, so moving to another question starts from an empty selection instead
    // of carrying over the previous card's keys.
    var selectedOptions by remember(question.id) { mutableStateOf<Set<String>>(emptySet()) }
    // Set to true just before onAnswer fires. Together with the mode, it freezes the options and
    // reveals the correct and wrong colours.
    var hasSubmitted by remember(question.id) { mutableStateOf(false) }

    // Reset when question changes or previous selection loads
    LaunchedEffect(question.id, previousSelection) {
        // A non-empty previousSelection is treated as an answer already given, so the card reopens
        // locked with those keys. The effect re-runs whenever the caller passes a different
        // previousSelection, so it can overwrite local state, including clearing a submission if
        // an empty set arrives.
        if (previousSelection.isNotEmpty()) {
            selectedOptions = previousSelection
            hasSubmitted = true
        } else {
            selectedOptions = emptySet()
            hasSubmitted = false
        }
    }

    // In STUDY mode this is always true, so correct options show green from the first frame and
    // the rows are never clickable.
    val answered = hasSubmitted || mode == QuestionCardMode.STUDY
    val isMulti = question.isMultiChoice

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Progress + favorite + multi badge
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // index is zero-based, so index 0 with total 20 displays as question 1 of 20.
            Text(
                text = "第 ${index + 1}/${total} 题",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Single/multi badge
                Surface(
                    color = if (isMulti) ExplanationOrange.copy(alpha = 0.2f) else SelectedBlue.copy(alpha = 0.2f),
                    shape = RoundedCornerShape(50)
                ) {
                    // The orange or blue pill and its label both follow question.isMultiChoice,
                    // the same flag that chooses toggle or replace selection below.
                    Text(
                        text = if (isMulti) "多选" else "单选",
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        style = MaterialTheme.typography.labelSmall
                    )
                }
                // Favorite
                IconButton(onClick = onToggleFavorite, modifier = Modifier.size(24.dp)) {
                    Icon(
                        imageVector = if (isFavorited) Icons.Filled.Star else Icons.Outlined.Star,
                        contentDescription = "收藏",
                        tint = if (isFavorited) FavoriteYellow else Color.Gray
                    )
                }
            }
        }

        // Question text
        Text(
            text = question.question,
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.Medium
        )

        // Question image
        if (question.hasImage && question.imageRef.isNotEmpty()) {
            val context = LocalContext.current
            // Cached per imageRef so the asset is not decoded again on every recomposition. A
            // missing file or decode failure yields null, and then no image is drawn.
            val bitmap = remember(question.imageRef) {
                try {
                    // The asset path is built as QuestionImages/<imageRef>.png, so imageRef must
                    // be the bare file name without an extension.
                    context.assets.open("QuestionImages/${question.imageRef}.png").use { BitmapFactory.decodeStream(it) }
                } catch (_: Exception) { null }
            }
            if (bitmap != null) {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = "题目图片",
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 200.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Fit
                )
            }
        }

        // Options
        question.sortedOptionKeys.forEach { key ->
            val optionText = question.options[key] ?: ""
            // A key can be both selected and correct, and the colour rules below check these two
            // flags in a fixed order.
            val isSelected = selectedOptions.contains(key)
            val isCorrectAnswer = question.correctAnswers.contains(key)

            // Checked in order, so correctness wins once answered. With A chosen and B correct,
            // after answering B's badge is green, A's is red, and any other key keeps
            // surfaceVariant.
            val containerColor = when {
                answered && isCorrectAnswer -> CorrectGreen
                answered && isSelected && !isCorrectAnswer -> WrongRed
                isSelected -> SelectedBlue
                else -> MaterialTheme.colorScheme.surfaceVariant
            }

            // White text on the green, red and blue badges only; a surfaceVariant badge keeps
            // onSurface text before and after answering.
            val textColor = when {
                (answered && isCorrectAnswer) || isSelected -> Color.White
                else -> MaterialTheme.colorScheme.onSurface
            }

            // Only the row tint changes after answering, and only for correct or wrongly chosen
            // rows. Selection alone before submitting leaves the surface colour and relies on the
            // border.
            val backgroundColor = when {
                answered && isCorrectAnswer -> CorrectGreen.copy(alpha = 0.1f)
                answered && isSelected && !isCorrectAnswer -> WrongRed.copy(alpha = 0.1f)
                else -> MaterialTheme.colorScheme.surface
            }

            // Follows the same priority as containerColor, so the badge and the outline of a row
            // always agree in hue.
            val borderColor = when {
                answered && isCorrectAnswer -> CorrectGreen
                answered && isSelected && !isCorrectAnswer -> WrongRed
                isSelected -> SelectedBlue
                else -> MaterialTheme.colorScheme.outlineVariant
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(backgroundColor)
                    .border(
                        width = if (isSelected) 2.dp else 1.dp,
                        color = borderColor,
                        shape = RoundedCornerShape(10.dp)
                    )
                    .clickable(enabled = !answered && mode != QuestionCardMode.STUDY) {
                        // Multi-choice toggles the key in or out of the set, so tapping A, then C,
                        // then A again leaves {C}. Single-choice always replaces the whole set
                        // with the tapped key.
                        selectedOptions = if (isMulti) {
                            // Multi: toggle
                            if (isSelected) selectedOptions - key else selectedOptions + key
                        } else {
                            // Single: replace
                            setOf(key)
                        }
                        // In exam mode, single-choice answers are submitted on selection
                        if (!isMulti && mode == QuestionCardMode.EXAM) {
                            // The flag is raised before the callback so this same frame's answered
                            // state disables further taps on the row. A second tap cannot submit
                            // twice.
                            hasSubmitted = true
                            // Uses the freshly assigned selectedOptions rather than the captured
                            // isSelected, so the reported set matches what was just tapped.
                            onAnswer(selectedOptions, question.isCorrect(selectedOptions))
                        }
                    }
                    .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Key badge
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(containerColor),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = key,
                        color = textColor,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall
                    )
                }
                // Option text
                Text(
                    text = optionText,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }

        // Submit button (review mode, or multi-choice in exam mode)
        if (!hasSubmitted && selectedOptions.isNotEmpty() &&
            (mode == QuestionCardMode.REVIEW || (mode == QuestionCardMode.EXAM && isMulti))
        ) {
            // Appears only while unsubmitted with at least one key chosen, in REVIEW for any
            // question and in EXAM for multi-choice only. EXAM single-choice submits on tap and
            // STUDY never submits.
            Button(
                onClick = {
                    hasSubmitted = true
                    onAnswer(selectedOptions, question.isCorrect(selectedOptions))
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("确认提交")
            }
        }

        // Explanation button
        if (mode != QuestionCardMode.EXAM && onShowExplanation != null) {
            // Hidden in EXAM regardless of the callback. In STUDY and REVIEW it shows whenever
            // onShowExplanation is supplied, even before an answer is submitted.
            OutlinedButton(
                onClick = onShowExplanation,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = ExplanationOrange)
            ) {
                Text("📖 查看解析")
            }
        }
    }
}
