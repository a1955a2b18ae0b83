/*
 * Backs the favorites screen: it exposes stored favorites, resolves them back to Question objects,
 * removes favorites, copies a question into the error bank and hands explanations through from the
 * question bank. Writes run in viewModelScope coroutines.
 */
package com.melvilia.smarthamclub.ui.favorites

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

class FavoritesViewModel(
    private val questionBank: QuestionBank,
    private val database: AppDatabase
) : ViewModel() {

    val favorites: StateFlow<List<FavoriteQuestion>> = database.favoriteQuestionDao()
        .getAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * A favorite is dropped when its stored category name matches no ExamCategory entry or the
     * bank finds no question with that id in the category.
     */
    fun getQuestions(favList: List<FavoriteQuestion>): List<Question> =
        favList.mapNotNull { fav ->
            ExamCategory.entries.find { it.name == fav.category }?.let {
                questionBank.questionById(fav.questionId, it)
            }
        }

    fun removeFavorite(questionId: String) {
        viewModelScope.launch {
            val dao = database.favoriteQuestionDao()
            dao.deleteByQuestionId(questionId)
        }
    }

    fun addToErrorBank(question: Question) {
        viewModelScope.launch {
            val dao = database.errorQuestionDao()
            // The lookup result is destructured and its second component supplies the category;
            // when the lookup returns null, nothing is written.
            questionBank.questionById(question.id)?.let { (_, category) ->
                if (!dao.exists(question.id)) {
                    dao.insert(ErrorQuestion(question.id, category.name))
                }
            }
        }
    }

    fun aiExplanation(questionId: String) = questionBank.aiExplanation(questionId)
}
