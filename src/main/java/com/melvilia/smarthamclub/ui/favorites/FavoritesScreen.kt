/*
 * Shows the user's favorited questions one at a time in review mode, with previous/next paging, a
 * jump-to sheet and an optional AI explanation sheet. The question list is rebuilt from the view
 * model's favorites flow. The position is read once from the settings DataStore when the screen
 * enters composition and is written back through savePosition after each move the user makes.
 * currentIndex can fall out of range when the list shrinks, so every reader clamps it with
 * coerceIn and an effect pulls the stored value back once the size changes.
 */
package com.melvilia.smarthamclub.ui.favorites

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.runtime.setValue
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
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FavoritesScreen(
    viewModel: FavoritesViewModel,
    baseFontSize: Int
) {
    // The cast throws ClassCastException unless the application object is a SmartHamClubApp.
    val app = LocalContext.current.applicationContext as SmartHamClubApp
    val dataStore = app.settingsDataStore
    val scope = rememberCoroutineScope()
    val favorites by viewModel.favorites.collectAsState()
    // Keyed on favorites, so the question list is rebuilt only when a new favorites value arrives,
    // not on every recomposition.
    val questions = remember(favorites) { viewModel.getQuestions(favorites) }

    // Starts at 0 until the stored index is read, so the first frame can show the first question
    // before jumping.
    var currentIndex by remember { mutableIntStateOf(0) }
    var showNavigator by remember { mutableStateOf(false) }
    var showAIExplanation by remember { mutableStateOf(false) }

    // 恢复上次学习的题目位置
    val questionCount by rememberUpdatedState(questions.size)
    // Keyed on Unit, so this runs once per entry into composition. questionCount comes from
    // rememberUpdatedState, so it holds the list size at the moment the DataStore read finishes
    // rather than the size when the effect launched.
    LaunchedEffect(Unit) {
        // A list that has already loaded gets no size change to clamp the stored index, so it is
        // clamped to that list here. Before the list loads, the effect below does it.
        val lastIndex = dataStore.favoritesLastIndex.first()
        currentIndex = if (questionCount > 0) lastIndex.coerceAtMost(questionCount - 1) else lastIndex
    }

    // 当题目列表大小变化时，重置索引
    LaunchedEffect(questions.size) {
        // Example: with five questions at index 4, removing one gives size 4; since 4 >= 4 the
        // index becomes 3. An emptied list sets it to 0, and an index already at 0 is left alone.
        if (currentIndex >= questions.size && currentIndex > 0) {
            currentIndex = (questions.size - 1).coerceAtLeast(0)
        }
    }

    // 保存当前位置
    fun savePosition(index: Int) {
        // The write runs in a coroutine tied to this screen, so the click handler returns without
        // waiting on the DataStore.
        scope.launch { dataStore.setFavoritesLastIndex(index) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        if (questions.isNotEmpty()) "收藏 (${questions.size})" else "收藏",
                        style = MaterialTheme.typography.titleMedium
                    )
                }
            )
        },
        bottomBar = {
            if (questions.isNotEmpty()) {
                // The enable flags keep each one-step move inside 0..size-1; with three questions,
                // next is disabled at index 2 and previous at index 0.
                QuestionNavigationBar(
                    canGoPrevious = currentIndex > 0,
                    canGoNext = currentIndex < questions.size - 1,
                    onPrevious = {
                        currentIndex--
                        savePosition(currentIndex)
                    },
                    onNext = {
                        currentIndex++
                        savePosition(currentIndex)
                    },
                    onShowNavigator = { showNavigator = true }
                )
            }
        }
    ) { padding ->
        if (questions.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("暂无收藏", style = MaterialTheme.typography.titleMedium)
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "在学习或考试中点击星标收藏题目",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        } else {
            // Covers the frames between a shrink and the clamping effect; index 4 with four
            // questions shows question 3. The else branch ensures size is at least 1, which
            // coerceIn needs here.
            val safeIndex = currentIndex.coerceIn(0, questions.size - 1)
            val currentQ = questions[safeIndex]

            // isFavorited is fixed to true because each question shown comes from the favorites
            // list. A wrong answer sends the question to the error bank, and a correct one does
            // nothing.
            QuestionCard(
                question = currentQ,
                index = safeIndex,
                total = questions.size,
                mode = QuestionCardMode.REVIEW,
                isFavorited = true,
                previousSelection = emptySet(),
                onToggleFavorite = { viewModel.removeFavorite(currentQ.id) },
                onAnswer = { _, isCorrect -> if (!isCorrect) viewModel.addToErrorBank(currentQ) },
                // 只有在该题有 AI 讲解时才展示按钮
                onShowExplanation = if (viewModel.aiExplanation(currentQ.id) != null) {
                    { showAIExplanation = true }
                } else null,
                modifier = Modifier.padding(padding)
            )
        }
    }

    // 题号导航弹窗
    if (showNavigator && questions.isNotEmpty()) {
        // Answered indices are empty because this screen records no answers. A selected index is
        // saved just like a paging move.
        QuestionNavigatorSheet(
            count = questions.size,
            currentIndex = currentIndex,
            answeredIndices = emptySet(),
            onSelect = { index ->
                currentIndex = index
                savePosition(index)
            },
            onDismiss = { showNavigator = false }
        )
    }

    // AI 讲解弹窗
    if (showAIExplanation && questions.isNotEmpty()) {
        // Uses the same clamp as the card so the sheet explains the question on screen. The
        // explanation is looked up again, and the sheet is skipped when it is null, for example
        // after moving to a question without one while showAIExplanation is still true.
        val currentQ = questions[currentIndex.coerceIn(0, questions.size - 1)]
        val explanation = viewModel.aiExplanation(currentQ.id)
        if (explanation != null) {
            AIExplanationSheet(
                questionId = currentQ.id,
                content = explanation,
                baseFontSize = baseFontSize,
                onDismiss = { showAIExplanation = false }
            )
        }
    }
}
