/*
 * Room row keyed by question id, so each question appears once, storing its category and creation
 * time.
 */
package com.melvilia.smarthamclub.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorite_questions")
data class FavoriteQuestion(
    @PrimaryKey val questionId: String,
    val category: String,
    val addedAt: Long = System.currentTimeMillis(),
)
