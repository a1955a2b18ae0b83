/*
 * Shows a full-screen list with one row per ExamCategory, in the enum's declared order, under a
 * fixed top app bar. Tapping a row only passes that category to onStartExam, so the caller decides
 * what starting an exam means.
 */
package com.melvilia.smarthamclub.ui.exam

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melvilia.smarthamclub.model.ExamCategory

/**
 * The opt-in is needed because Material3 marks TopAppBar as experimental, and without it the build
 * flags its use.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExamHomeScreen(onStartExam: (ExamCategory) -> Unit) {
    // The Scaffold's paddingValues go to the LazyColumn so the first rows start below the top bar
    // rather than behind it.
    Scaffold(
        topBar = { TopAppBar(title = { Text("模拟考试") }) }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(paddingValues)
        ) {
            // One entry per exam category; tapping it starts that category's mock exam
            items(ExamCategory.values()) { category ->
                ListItem(
                    headlineContent = {
                        Text(
                            text = "${category.displayName}模拟考试",
                            style = MaterialTheme.typography.titleMedium
                        )
                    },
                    modifier = Modifier.clickable { onStartExam(category) }
                )
            }
        }
    }
}
