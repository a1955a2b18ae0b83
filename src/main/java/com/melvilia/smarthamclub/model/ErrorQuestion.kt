package com.melvilia.smarthamclub.model

/**
 * addedAt defaults to construction time in epoch milliseconds; the correct streak starts at zero.
 */
data class ErrorQuestion(
    val questionId: String,
    val category: String,
    val consecutiveCorrectCount: Int = 0,
    val addedAt: Long = System.currentTimeMillis(),
)
