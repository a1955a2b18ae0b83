package com.melvilia.smarthamclub.model

/**
 * lastQuestionIndex defaults to 0, the first question of the category.
 */
data class StudyProgress(
    val category: String,
    val lastQuestionIndex: Int = 0,
)
