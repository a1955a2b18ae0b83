/*
 * Runs a timed exam over a fixed list of questions and hands the finished answers to a result
 * screen. All per-session state lives in remembered Compose state: the current position, the
 * answers keyed by position, and flags for the navigator sheet, the submit dialog and completion.
 * Answers flow from the question card into the map, which feeds the progress counter, the
 * navigator and, on submit or timeout, the view model's error saving. Once completion is set, the
 * result screen replaces the whole exam UI.
 */
package com.melvilia.smarthamclub.ui.exam

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvilia.smarthamclub.model.ExamCategory
import com.melvilia.smarthamclub.model.Question
import com.melvilia.smarthamclub.ui.common.CountdownTimer
import com.melvilia.smarthamclub.ui.common.QuestionCard
import com.melvilia.smarthamclub.ui.common.QuestionCardMode
import com.melvilia.smarthamclub.ui.common.QuestionNavigationBar
import com.melvilia.smarthamclub.ui.common.QuestionNavigatorSheet

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExamSessionScreen(
    category: ExamCategory,
    questions: List<Question>,
    viewModel: ExamViewModel,
    baseFontSize: Int,
    onBack: () -> Unit
) {
    // Collected so that favouriting from the card recomposes the screen and updates the card's
    // favourite state.
    val favoriteIds by viewModel.favoriteIds.collectAsState()
    val currentIndex = remember { mutableIntStateOf(0) }
    // Keys are positions in the questions list, not question ids, and each value is the set of
    // chosen options; the map is replaced rather than mutated so that the state change triggers
    // recomposition.
    val answers = remember { mutableStateOf<Map<Int, Set<String>>>(emptyMap()) }
    val showNavigator = remember { mutableStateOf(false) }
    val showSubmitAlert = remember { mutableStateOf(false) }
    val examFinished = remember { mutableStateOf(false) }

    // The early return stops composing the timer, bars and dialogs, so none of them can fire again
    // after completion.
    if (examFinished.value) {
        ExamResultScreen(
            category = category,
            questions = questions,
            answers = answers.value,
            onBack = onBack
        )
        return
    }

    if (showSubmitAlert.value) {
        // Counts answered questions by map entries, e.g. 50 questions with 47 keys gives 3
        // unanswered.
        val unanswered = questions.size - answers.value.size
        // Confirming saves errors before setting completion; dismissing only hides the dialog and
        // keeps the exam running.
        AlertDialog(
            onDismissRequest = { showSubmitAlert.value = false },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.saveErrors(questions, answers.value, category)
                    showSubmitAlert.value = false
                    examFinished.value = true
                }) { ExamConfirmLabel() }
            },
            dismissButton = {
                TextButton(onClick = { showSubmitAlert.value = false }) { ExamCancelLabel() }
            },
            title = { Text("交卷确认") },
            text = { Text(if (unanswered > 0) "还有 $unanswered 题未答，确定要交卷吗？" else "确定要交卷吗？") }
        )
    }

    // The submit slot appears in the bottom bar only on the last position, and previous and next
    // are disabled at the two ends of the list.
    Scaffold(
        topBar = { TopAppBar(title = { ExamTopBarTitle(category) }, navigationIcon = { ExamTopBarNavigation(onBack) }, actions = { ExamTopBarActions(showSubmitAlert) }) },
        bottomBar = {
            QuestionNavigationBar(
                canGoPrevious = currentIndex.intValue > 0,
                canGoNext = currentIndex.intValue < questions.size - 1,
                onPrevious = { currentIndex.intValue-- },
                onNext = { currentIndex.intValue++ },
                onShowNavigator = { showNavigator.value = true },
                trailingContent = if (currentIndex.intValue == questions.size - 1) {
                    { ExamSubmitSlot(onSubmitClick = { showSubmitAlert.value = true }) }
                } else null
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The duration is in minutes, so 90 minutes gives 5400 seconds; on timeout it
                // saves and finishes directly, without the confirmation dialog.
                CountdownTimer(
                    totalSeconds = category.durationMinutes * 60,
                    onTimeUp = {
                        viewModel.saveErrors(questions, answers.value, category)
                        examFinished.value = true
                    }
                )
                Text(
                    "已答 ${answers.value.size}/${questions.size}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

            // The list must be non-empty, because position 0 is read on the first composition.
            val question = questions[currentIndex.intValue]
            // Reopening a question restores its earlier selection, or an empty set if it has none.
            // Each answer overwrites the entry for the current position, and the callback's second
            // argument is ignored in exam mode.
            QuestionCard(
                question = question,
                index = currentIndex.intValue,
                total = questions.size,
                mode = QuestionCardMode.EXAM,
                isFavorited = question.id in favoriteIds,
                previousSelection = answers.value[currentIndex.intValue] ?: emptySet(),
                onToggleFavorite = { viewModel.toggleFavorite(question.id, category) },
                onAnswer = { selected, _ ->
                    answers.value = answers.value + (currentIndex.intValue to selected)
                },
                modifier = Modifier.weight(1f)
            )
        }
    }

    // Choosing an entry in the sheet jumps straight to that position. The answered positions come
    // from the map's keys, so they agree with the counter.
    if (showNavigator.value) {
        QuestionNavigatorSheet(
            count = questions.size,
            currentIndex = currentIndex.intValue,
            answeredIndices = answers.value.keys,
            onSelect = { currentIndex.intValue = it },
            onDismiss = { showNavigator.value = false }
        )
    }
}
