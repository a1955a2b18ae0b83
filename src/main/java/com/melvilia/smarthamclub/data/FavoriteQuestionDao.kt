package com.melvilia.smarthamclub.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melvilia.smarthamclub.model.FavoriteQuestion
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteQuestionDao {
    @Query("SELECT * FROM favorite_questions ORDER BY addedAt")
    fun getAll(): Flow<List<FavoriteQuestion>>

    @Query("SELECT questionId FROM favorite_questions ORDER BY addedAt")
    fun getAllIds(): Flow<List<String>>

    @Query("SELECT EXISTS(SELECT 1 FROM favorite_questions WHERE questionId = :questionId)")
    suspend fun isFavorited(questionId: String): Boolean

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(question: FavoriteQuestion)

    @Query("DELETE FROM favorite_questions WHERE questionId = :questionId")
    suspend fun deleteByQuestionId(questionId: String)
}
