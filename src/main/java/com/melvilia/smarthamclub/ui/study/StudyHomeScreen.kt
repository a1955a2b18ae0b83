/*
 * Lists every exam category as a tappable row that shows how many questions it holds and, when
 * saved progress exists, where the user stopped. Progress comes from the view model's state flow,
 * so rows update as progress is saved. Tapping a row passes the category and its resume index to
 * onStartStudy.
 */
package com.melvilia.smarthamclub.ui.study

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.melvilia.smarthamclub.model.ExamCategory
import com.melvilia.smarthamclub.ui.theme.ExplanationOrange

@Composable
fun StudyHomeScreen(
    viewModel: StudyViewModel,
    onStartStudy: (ExamCategory, Int) -> Unit
) {
    // Collecting as state makes the list recompose on each new progress emission, so resume labels
    // and click targets follow stored progress.
    val progressList by viewModel.progressList.collectAsState()

    Scaffold(
        topBar = { }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // One row per enum entry, in declaration order.
            items(ExamCategory.entries) { category ->
                val questions = viewModel.questionsForCategory(category)
                // Progress records are matched by the enum's name string; with no record,
                // lastIndex falls back to 0 and study starts at the first question.
                val progress = progressList.find { it.category == category.name }
                val lastIndex = progress?.lastQuestionIndex ?: 0
                // Keyed on these three values so the lambda is rebuilt when the resume index
                // changes, rather than passing a stale index.
                val onClick = remember(onStartStudy, category, lastIndex) {
                    { onStartStudy(category, lastIndex) }
                }
                ListItem(
                    headlineContent = {
                        Text(
                            text = "${category.displayName}题库",
                            style = MaterialTheme.typography.titleMedium
                        )
                    },
                    supportingContent = {
                        Text(text = "共 ${questions.size} 题")
                    },
                    trailingContent = {
                        // Only shown once the user has moved past the first question
                        if (lastIndex > 0) {
                            // The index is zero-based, so one is added for display: lastIndex 4
                            // shows 第5题.
                            Text(
                                text = "已学到第${lastIndex + 1}题",
                                color = ExplanationOrange,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    },
                    modifier = Modifier.clickable(onClick = onClick)
                )
                // Drawn after every row, the last one included.
                HorizontalDivider()
            }
        }
    }
}
