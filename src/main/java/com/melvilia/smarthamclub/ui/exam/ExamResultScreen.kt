/*
 * Renders the summary after an exam: it counts correct answers from a map of question index to
 * selected options, derives score and pass state, and shows them with a back button. Everything is
 * computed on each composition from the parameters, with no state of its own.
 */
package com.melvilia.smarthamclub.ui.exam

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.melvilia.smarthamclub.model.ExamCategory
import com.melvilia.smarthamclub.model.Question
import com.melvilia.smarthamclub.ui.theme.CorrectGreen
import com.melvilia.smarthamclub.ui.theme.WrongRed

@Composable
fun ExamResultScreen(
    category: ExamCategory,
    questions: List<Question>,
    answers: Map<Int, Set<String>>,
    onBack: () -> Unit
) {
    // Only answered indices are checked, and each key must be a valid index into questions;
    // unanswered questions fall into wrongCount. With 10 questions, 7 answered and 6 right,
    // correctCount is 6 and wrongCount 4.
    val correctCount = if (answers.isEmpty()) 0 else
        answers.entries.count { (i, sel) -> questions[i].isCorrect(sel) }
    // The product is truncated by toInt, so a per-question value of 2.5 with 7 correct gives 17.5
    // and shows 17.
    val score = (correctCount * category.pointsPerQuestion).toInt()
    // Passing compares the number of correct answers, not the score, with the threshold.
    val passed = correctCount >= category.passThreshold
    val wrongCount = questions.size - correctCount

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(32.dp))
        Text(
            text = if (passed) "恭喜通过！" else "未通过",
            style = MaterialTheme.typography.displaySmall,
            fontWeight = FontWeight.Bold,
            color = if (passed) CorrectGreen else WrongRed
        )
        Text("$correctCount/${questions.size} 题正确", style = MaterialTheme.typography.headlineSmall)
        Text("得分：$score 分", style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text("合格线：${category.passThreshold} 题", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)

        Spacer(Modifier.height(16.dp))

        // The notice appears only when at least one question, answered or not, is counted wrong.
        if (wrongCount > 0) {
            Text("错题已自动加入错题本（共 $wrongCount 题）", style = MaterialTheme.typography.titleSmall)
        }

        Spacer(Modifier.height(24.dp))

        Button(onClick = onBack) { Text("返回考试列表") }
    }
}
