/*
 * Displays the wrong-answer bank one question at a time in review mode, with previous/next
 * buttons, a jump-to-question sheet and an optional AI explanation sheet. The question list is
 * derived from the view model's error records, so answering or favoriting goes back through the
 * view model and returns as new records. A single remembered index drives the bottom bar, the
 * navigator and the card. It is restored from the settings store on entry, saved after every user
 * move, and pulled back inside the list whenever the list size changes.
 */
package com.melvilia.smarthamclub.ui.errors

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.melvilia.smarthamclub.SmartHamClubApp
import com.melvilia.smarthamclub.ui.common.AIExplanationSheet
import com.melvilia.smarthamclub.ui.common.QuestionCard
import com.melvilia.smarthamclub.ui.common.QuestionCardMode
import com.melvilia.smarthamclub.ui.common.QuestionNavigationBar
import com.melvilia.smarthamclub.ui.common.QuestionNavigatorSheet
import com.melvilia.smarthamclub.ui.theme.CorrectGreen
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ErrorBankScreen(
    viewModel: ErrorBankViewModel,
    baseFontSize: Int
) {
    val context = LocalContext.current
    // The settings store is reached through the application object, so this cast requires the app
    // to run as SmartHamClubApp.
    val settingsDataStore = (context.applicationContext as SmartHamClubApp).settingsDataStore
    val scope = rememberCoroutineScope()
    val errorRecords by viewModel.errorRecords.collectAsState()
    val favoriteIds by viewModel.favoriteIds.collectAsState()
    // The question list is rebuilt only when a new records value arrives, not on every
    // recomposition.
    val errorQuestions = remember(errorRecords) { viewModel.getQuestions(errorRecords) }
    // This index is the one source of position for the bottom bar, the navigator sheet and the
    // explanation sheet; it can point past the list for a frame, so readers clamp it.
    val currentIndex = remember { mutableIntStateOf(0) }
    val showExplanation = remember { mutableStateOf(false) }
    val showNavigator = remember { mutableStateOf(false) }

    // Runs once per entry into the screen. The stored value arrives asynchronously, so the first
    // frames show index 0. A list that has already loaded gets no size change to pull the value
    // back, so it is clamped to that list here; before the list loads, the effect below does it.
    val questionCount by rememberUpdatedState(errorQuestions.size)
    LaunchedEffect(Unit) {
        val lastIndex = settingsDataStore.errorsLastIndex.first()
        currentIndex.intValue = if (questionCount > 0) lastIndex.coerceAtMost(questionCount - 1) else lastIndex
    }

    // The write is fire-and-forget on the composition's scope, so a pending save is cancelled if
    // the screen leaves composition first.
    fun saveIndex(index: Int) {
        scope.launch { settingsDataStore.setErrorsLastIndex(index) }
    }

    // Example: at index 5 the list shrinks to 4, so the index becomes 3; if the list empties it
    // becomes 0. The `> 0` test skips the write when the index is already 0. The clamped index is
    // not saved, so the stored value stays 5 until the next user move.
    LaunchedEffect(errorQuestions.size) {
        if (currentIndex.intValue >= errorQuestions.size && currentIndex.intValue > 0) {
            currentIndex.intValue = (errorQuestions.size - 1).coerceAtLeast(0)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = if (errorQuestions.isEmpty()) "错题本" else "错题本 (${errorQuestions.size})",
                        maxLines = 1
                    )
                }
            )
        },
        bottomBar = {
            if (errorQuestions.isNotEmpty()) {
                // The state is updated before saving, so the stored value is the new position; the
                // canGo flags keep the index within 0 to size - 1.
                QuestionNavigationBar(
                    canGoPrevious = currentIndex.intValue > 0,
                    canGoNext = currentIndex.intValue < errorQuestions.size - 1,
                    onPrevious = {
                        currentIndex.intValue = currentIndex.intValue - 1
                        saveIndex(currentIndex.intValue)
                    },
                    onNext = {
                        currentIndex.intValue = currentIndex.intValue + 1
                        saveIndex(currentIndex.intValue)
                    },
                    onShowNavigator = { showNavigator.value = true }
                )
            }
        }
    ) { innerPadding ->
        if (errorQuestions.isEmpty()) {
            // This empty state replaces the card when there are no error records, and the bottom
            // bar is hidden for the same case.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("暂无错题", style = MaterialTheme.typography.titleMedium)
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "答错的题会自动出现在这里",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        } else {
            // Effects run after composition, so for one frame after the list shrinks the raw index
            // can be out of range. For example, index 5 with 4 questions renders question 3 here.
            val safeIndex = currentIndex.intValue.coerceIn(0, errorQuestions.size - 1)
            val current = errorQuestions[safeIndex]
            // The record is matched by question id; if none matches, the streak row is simply not
            // drawn.
            val record = errorRecords.firstOrNull { it.questionId == current.id }

            Column(modifier = Modifier.padding(innerPadding)) {
                record?.let {
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The text shows the raw count, so a count above 3 reads as, for example,
                        // 4/3.
                        Text(
                            text = "连续答对：${it.consecutiveCorrectCount}/3",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        // The first consecutiveCorrectCount icons are filled green checks. A count
                        // of 2 gives two checks and one outline, and any count of 3 or more fills
                        // all three.
                        repeat(3) { i ->
                            Icon(
                                imageVector = if (i < it.consecutiveCorrectCount) Icons.Filled.CheckCircle else Icons.Outlined.Circle,
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                                tint = if (i < it.consecutiveCorrectCount) CorrectGreen else MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                }
                // previousSelection is empty, so no earlier choice is restored. onAnswer drops the
                // selection and passes only correctness to handleAnswer, which may change the
                // records and so the list. weight(1f) lets the card fill the height left under the
                // streak row.
                QuestionCard(
                    question = current,
                    index = safeIndex,
                    total = errorQuestions.size,
                    mode = QuestionCardMode.REVIEW,
                    isFavorited = favoriteIds.contains(current.id),
                    previousSelection = emptySet(),
                    onToggleFavorite = { viewModel.toggleFavorite(current.id) },
                    onAnswer = { _, isCorrect ->
                        viewModel.handleAnswer(current.id, isCorrect)
                    },
                    onShowExplanation = if (viewModel.aiExplanation(current.id) != null) {
                        { showExplanation.value = true }
                    } else null,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }

    // The sheet marks no questions as answered. A selection sets the index and saves it, but
    // closing the sheet is left to onDismiss.
    if (showNavigator.value && errorQuestions.isNotEmpty()) {
        QuestionNavigatorSheet(
            count = errorQuestions.size,
            currentIndex = currentIndex.intValue,
            answeredIndices = emptySet(),
            onSelect = {
                currentIndex.intValue = it
                saveIndex(it)
            },
            onDismiss = { showNavigator.value = false }
        )
    }

    // The index is clamped again here because this sheet sits outside the Scaffold content. If no
    // explanation exists, nothing is drawn even while the flag stays true.
    if (showExplanation.value && errorQuestions.isNotEmpty()) {
        val safeIdx = currentIndex.intValue.coerceIn(0, errorQuestions.size - 1)
        viewModel.aiExplanation(errorQuestions[safeIdx].id)?.let { explanation ->
            AIExplanationSheet(
                questionId = errorQuestions[safeIdx].id,
                content = explanation,
                baseFontSize = baseFontSize,
                onDismiss = { showExplanation.value = false }
            )
        }
    }
}
