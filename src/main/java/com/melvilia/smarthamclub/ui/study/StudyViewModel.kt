/*
 * Exposes saved study progress and favorite question ids from the database as StateFlows, and
 * passes question and explanation lookups to the question bank. Writes such as saving progress or
 * toggling a favorite run in coroutines on viewModelScope. getResumeIndex reads progressList's
 * current value, so it only sees stored rows once that flow has been collected.
 */
package com.melvilia.smarthamclub.ui.study

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvilia.smarthamclub.data.AppDatabase
import com.melvilia.smarthamclub.data.QuestionBank
import com.melvilia.smarthamclub.model.ExamCategory
import com.melvilia.smarthamclub.model.FavoriteQuestion
import com.melvilia.smarthamclub.model.Question
import com.melvilia.smarthamclub.model.StudyProgress
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class StudyViewModel(
    private val questionBank: QuestionBank,
    private val database: AppDatabase
) : ViewModel() {

    /**
     * The DAO flow stays collected until 5 s after the last subscriber leaves; until the first
     * emission the value is an empty list.
     */
    val progressList: StateFlow<List<StudyProgress>> = database.studyProgressDao()
        .getAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    val favoriteIds: StateFlow<List<String>> = database.favoriteQuestionDao()
        .getAllIds()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun questionsForCategory(category: ExamCategory): List<Question> =
        questionBank.questions(category)

    /**
     * Matches rows by category.name; returns 0 when no row exists or progressList has not emitted
     * yet, for example when nothing has subscribed.
     */
    fun getResumeIndex(category: ExamCategory): Int {
        return progressList.value
            .firstOrNull { it.category == category.name }
            ?.lastQuestionIndex ?: 0
    }

    fun saveProgress(category: ExamCategory, index: Int) {
        viewModelScope.launch {
            database.studyProgressDao().upsert(
                StudyProgress(category.name, index)
            )
        }
    }

    fun toggleFavorite(questionId: String, category: ExamCategory) {
        viewModelScope.launch {
            val dao = database.favoriteQuestionDao()
            // Reads the current favorite state and then deletes or inserts, so each call flips it;
            // the category name is stored only when inserting.
            if (dao.isFavorited(questionId)) {
                dao.deleteByQuestionId(questionId)
            } else {
                dao.insert(FavoriteQuestion(questionId, category.name))
            }
        }
    }

    fun aiExplanation(questionId: String): String? {
        return questionBank.aiExplanation(questionId)
    }
}
