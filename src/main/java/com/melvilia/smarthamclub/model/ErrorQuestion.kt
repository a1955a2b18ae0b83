/*
 * Room row keyed by question id, holding its category, a consecutive-correct count starting at
 * zero and its creation time in epoch milliseconds.
 */
package com.melvilia.smarthamclub.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "error_questions")
data class ErrorQuestion(
    @PrimaryKey val questionId: String,
    val category: String,
    val consecutiveCorrectCount: Int = 0,
    val addedAt: Long = System.currentTimeMillis(),
)
