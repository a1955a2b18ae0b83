/*
 * Backs the exam screen: it builds an exam from the question bank, exposes the favorited question
 * ids, toggles favorites and records missed questions in the error bank. Each database write runs
 * in its own viewModelScope coroutine, so pending writes are cancelled when the ViewModel is
 * cleared.
 */
package com.melvilia.smarthamclub.ui.exam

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

class ExamViewModel(
    private val questionBank: QuestionBank,
    private val database: AppDatabase
) : ViewModel() {

    /**
     * Emits an empty list until the database delivers its first result, and keeps the query alive
     * for 5 seconds after the last collector stops.
     */
    val favoriteIds: StateFlow<List<String>> = database.favoriteQuestionDao()
        .getAllIds()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun generateExam(category: ExamCategory) = questionBank.generateExam(category)

    fun toggleFavorite(questionId: String, category: ExamCategory) {
        viewModelScope.launch {
            val dao = database.favoriteQuestionDao()
            // A favorited id is deleted and any other id is inserted, storing the category by its
            // enum name.
            if (dao.isFavorited(questionId)) {
                dao.deleteByQuestionId(questionId)
            } else {
                dao.insert(FavoriteQuestion(questionId, category.name))
            }
        }
    }

    /**
     * Keys of answers are indexes into questions, so a key outside that range makes
     * questions[index] throw; e.g. with 3 questions and answers {0, 2}, a wrong 0 and the
     * unanswered 1 are stored and a correct 2 is not.
     */
    fun saveErrors(questions: List<Question>, answers: Map<Int, Set<String>>, category: ExamCategory) {
        viewModelScope.launch {
            val dao = database.errorQuestionDao()
            answers.forEach { (index, selected) ->
                val q = questions[index]
                // The exists check keeps one error row per question id across repeated exams.
                if (!q.isCorrect(selected) && !dao.exists(q.id)) {
                    dao.insert(ErrorQuestion(q.id, category.name))
                }
            }
            // Unanswered questions also count as errors
            questions.forEachIndexed { index, q ->
                if (!answers.containsKey(index) && !dao.exists(q.id)) {
                    dao.insert(ErrorQuestion(q.id, category.name))
                }
            }
        }
    }
}
