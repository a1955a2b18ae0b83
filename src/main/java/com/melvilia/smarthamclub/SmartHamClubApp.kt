package com.melvilia.smarthamclub

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.room.Room
import com.melvilia.smarthamclub.data.AppDatabase
import com.melvilia.smarthamclub.data.QuestionBank
import com.melvilia.smarthamclub.data.SettingsDataStore
import com.melvilia.smarthamclub.model.ExamCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds the app's single instances: the settings, the question bank and the database. Each is
 * created on first use.
 */
class SmartHamClubApp : Application() {
    val settingsDataStore by lazy { SettingsDataStore(this) }
    val questionBank by lazy { QuestionBank(this) }
    val database by lazy {
        Room.databaseBuilder(this, AppDatabase::class.java, "smarthamclub.db").build()
    }

    /** The one Preferences DataStore of this app; SettingsDataStore reaches it as context.dataStore. */
    internal val preferences by lazy {
        PreferenceDataStoreFactory.create { preferencesDataStoreFile("settings") }
    }

    /** Reads every bank and the explanations off the main thread, so the tabs find them ready. */
    suspend fun preloadData() = withContext(Dispatchers.IO) {
        ExamCategory.entries.forEach { questionBank.questions(it) }
        questionBank.aiExplanation("")
    }
}
