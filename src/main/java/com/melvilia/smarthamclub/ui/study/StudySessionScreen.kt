/*
 * Shows the questions of one exam category one at a time for study, with no answering or scoring.
 * The question list comes from the view model once, and a local current index picks which question
 * is shown. Every move through the bottom bar or the navigator sheet, and the start-over choice in
 * the resume dialog, saves the new index through saveProgress, so the caller can pass it back
 * later as resumeIndex. Favorites are read as live state from the view model, and an explanation
 * sheet is offered only for questions the view model has an explanation for.
 */
package com.melvilia.smarthamclub.ui.study

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import com.melvilia.smarthamclub.model.ExamCategory
import com.melvilia.smarthamclub.ui.common.AIExplanationSheet
import com.melvilia.smarthamclub.ui.common.QuestionCard
import com.melvilia.smarthamclub.ui.common.QuestionCardMode
import com.melvilia.smarthamclub.ui.common.QuestionNavigationBar
import com.melvilia.smarthamclub.ui.common.QuestionNavigatorSheet

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StudySessionScreen(
    category: ExamCategory,
    resumeIndex: Int,
    viewModel: StudyViewModel,
    baseFontSize: Int,
    onBack: () -> Unit
) {
    // Fetched once when the screen enters composition and reused across recompositions, so every
    // index below refers to this same list.
    val questions = remember { viewModel.questionsForCategory(category) }
    val favoriteIds by viewModel.favoriteIds.collectAsState()
    // Starts at zero even when resumeIndex is positive; only the resume dialog's confirm button
    // moves it to the saved position.
    var currentIndex by remember { mutableIntStateOf(0) }
    var showNavigator by remember { mutableStateOf(false) }
    var showExplanation by remember { mutableStateOf(false) }
    // The dialog appears only when saved progress points past the first question. Dismissing it
    // without pressing a button leaves the index at zero and saves nothing.
    var showResumeAlert by remember { mutableStateOf(resumeIndex > 0) }

    if (showResumeAlert) {
        // For example, resumeIndex 4 offers to continue at question 5. Confirming jumps there
        // without saving, and starting over writes 0 back.
        AlertDialog(
            onDismissRequest = { showResumeAlert = false },
            confirmButton = {
                TextButton(onClick = {
                    currentIndex = resumeIndex
                    showResumeAlert = false
                }) { Text("继续第 ${resumeIndex + 1} 题") }
            },
            dismissButton = {
                TextButton(onClick = {
                    currentIndex = 0
                    showResumeAlert = false
                    viewModel.saveProgress(category, 0)
                }) { Text("从头开始") }
            },
            title = { Text("继续学习") },
            text = { Text("上次学习到第 ${resumeIndex + 1} 题，是否继续？") }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(category.displayName) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "返回")
                    }
                }
            )
        },
        bottomBar = {
            QuestionNavigationBar(
                canGoPrevious = currentIndex > 0,
                canGoNext = currentIndex < questions.size - 1,
                onPrevious = { currentIndex--; viewModel.saveProgress(category, currentIndex) },
                onNext = { currentIndex++; viewModel.saveProgress(category, currentIndex) },
                onShowNavigator = { showNavigator = true }
            )
        }
    ) { padding ->
        if (questions.isEmpty()) {
            // With an empty list, only a placeholder text is shown.
            Box(Modifier.fillMaxSize().padding(padding)) { Text("暂无题目") }
        } else {
            val question = questions[currentIndex]
            // Study mode passes no previous selection and ignores answers, so nothing is recorded
            // per question.
            QuestionCard(
                question = question,
                index = currentIndex,
                total = questions.size,
                mode = QuestionCardMode.STUDY,
                isFavorited = question.id in favoriteIds,
                previousSelection = emptySet(),
                onToggleFavorite = { viewModel.toggleFavorite(question.id, category) },
                onAnswer = { _, _ -> },
                onShowExplanation = if (viewModel.aiExplanation(question.id) != null) { { showExplanation = true } } else null,
                modifier = Modifier.padding(padding)
            )
        }
    }

    if (showNavigator) {
        // No indices are marked as answered, because this screen never records answers. Picking a
        // question saves it as progress, just as the bottom bar does.
        QuestionNavigatorSheet(
            count = questions.size,
            currentIndex = currentIndex,
            answeredIndices = emptySet(),
            onSelect = { currentIndex = it; viewModel.saveProgress(category, it) },
            onDismiss = { showNavigator = false }
        )
    }

    // The explanation is looked up again for the current question. The isNotEmpty check keeps the
    // list lookup from running when there are no questions.
    if (showExplanation && questions.isNotEmpty()) {
        val question = questions[currentIndex]
        viewModel.aiExplanation(question.id)?.let { explanation ->
            AIExplanationSheet(
                questionId = question.id,
                content = explanation,
                baseFontSize = baseFontSize,
                onDismiss = { showExplanation = false }
            )
        }
    }
}
