/*
 * Room row storing one last question index per category, starting at zero.
 */
package com.melvilia.smarthamclub.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "study_progress")
data class StudyProgress(
    @PrimaryKey val category: String,
    val lastQuestionIndex: Int = 0,
)
