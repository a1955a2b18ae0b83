package com.melvilia.smarthamclub.data

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.melvilia.smarthamclub.model.StudyProgress
import kotlinx.coroutines.flow.Flow

@Dao
interface StudyProgressDao {
    @Query("SELECT * FROM study_progress")
    fun getAll(): Flow<List<StudyProgress>>

    @Upsert
    suspend fun upsert(progress: StudyProgress)
}
