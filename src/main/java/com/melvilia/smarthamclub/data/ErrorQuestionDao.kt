package com.melvilia.smarthamclub.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melvilia.smarthamclub.model.ErrorQuestion
import kotlinx.coroutines.flow.Flow

@Dao
interface ErrorQuestionDao {
    @Query("SELECT * FROM error_questions ORDER BY addedAt")
    fun getAll(): Flow<List<ErrorQuestion>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(question: ErrorQuestion)

    @Query("SELECT EXISTS(SELECT 1 FROM error_questions WHERE questionId = :questionId)")
    suspend fun exists(questionId: String): Boolean

    @Query("DELETE FROM error_questions WHERE questionId = :questionId")
    suspend fun deleteByQuestionId(questionId: String)

    @Query("UPDATE error_questions SET consecutiveCorrectCount = :count WHERE questionId = :questionId")
    suspend fun updateConsecutiveCount(questionId: String, count: Int)
}
