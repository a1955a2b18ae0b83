package com.melvilia.smarthamclub.data

import androidx.room.Database
import androidx.room.RoomDatabase
import com.melvilia.smarthamclub.model.ErrorQuestion
import com.melvilia.smarthamclub.model.FavoriteQuestion
import com.melvilia.smarthamclub.model.StudyProgress

@Database(
    entities = [ErrorQuestion::class, FavoriteQuestion::class, StudyProgress::class],
    version = 1,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun errorQuestionDao(): ErrorQuestionDao
    abstract fun favoriteQuestionDao(): FavoriteQuestionDao
    abstract fun studyProgressDao(): StudyProgressDao
}
