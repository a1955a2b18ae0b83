/*
 * Exposes the error bank and favourite ids as StateFlows built from DAO streams, resolves stored
 * error records into full questions through QuestionBank, and writes answer streaks and favourite
 * toggles back through the DAOs from viewModelScope coroutines. handleAnswer looks up its record
 * in the cached errorRecords value, so it only acts on records already emitted to that flow.
 */
package com.melvilia.smarthamclub.ui.errors

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvilia.smarthamclub.data.AppDatabase
import com.melvilia.smarthamclub.data.QuestionBank
import com.melvilia.smarthamclub.model.ErrorQuestion
import com.melvilia.smarthamclub.model.ExamCategory
import com.melvilia.smarthamclub.model.FavoriteQuestion
import com.melvilia.smarthamclub.model.Question
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ErrorBankViewModel(
    private val questionBank: QuestionBank,
    private val database: AppDatabase
) : ViewModel() {

    /**
     * Starts as an empty list; the upstream stays collected for five seconds after the last
     * subscriber leaves.
     */
    val errorRecords: StateFlow<List<ErrorQuestion>> = database.errorQuestionDao().getAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val favoriteIds: StateFlow<List<String>> = database.favoriteQuestionDao().getAllIds()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * A record is dropped if its stored category string matches no ExamCategory name or the bank
     * has no question for that id, so the result can be shorter than the input.
     */
    fun getQuestions(errors: List<ErrorQuestion>): List<Question> =
        errors.mapNotNull { err ->
            ExamCategory.entries.find { it.name == err.category }?.let { cat ->
                questionBank.questionById(err.questionId, cat)
            }
        }

    fun handleAnswer(questionId: String, isCorrect: Boolean) {
        viewModelScope.launch {
            val dao = database.errorQuestionDao()
            // Reads the cached flow value rather than the DAO, so a record not yet emitted (or an
            // unknown id) makes the call a no-op.
            val record = errorRecords.value.find { it.questionId == questionId } ?: return@launch
            if (isCorrect) {
                // For example, a streak of 1 becomes 2 and is saved, while a streak of 2 becomes 3
                // and deletes the record.
                val newCount = record.consecutiveCorrectCount + 1
                // Three correct answers in a row remove the question from the error bank
                if (newCount >= 3) {
                    dao.deleteByQuestionId(questionId)
                } else {
                    dao.updateConsecutiveCount(questionId, newCount)
                }
            } else {
                // A wrong answer resets the streak to zero but keeps the record.
                dao.updateConsecutiveCount(questionId, 0)
            }
        }
    }

    fun toggleFavorite(questionId: String) {
        viewModelScope.launch {
            val dao = database.favoriteQuestionDao()
            // The check and the insert or delete run as separate DAO calls.
            if (dao.isFavorited(questionId)) {
                dao.deleteByQuestionId(questionId)
            } else {
                // The single-argument lookup returns a pair whose second element is the category,
                // and its name is stored with the id; an unknown id skips the insert.
                val result = questionBank.questionById(questionId) ?: return@launch
                dao.insert(FavoriteQuestion(questionId, result.second.name))
            }
        }
    }

    fun aiExplanation(questionId: String): String? =
        questionBank.aiExplanation(questionId)
}
