package com.melvilia.smarthamclub.model

/**
 * addedAt defaults to construction time in epoch milliseconds.
 */
data class FavoriteQuestion(
    val questionId: String,
    val category: String,
    val addedAt: Long = System.currentTimeMillis(),
)
