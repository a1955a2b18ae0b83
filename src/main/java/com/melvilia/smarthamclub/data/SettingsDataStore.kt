/*
 * Persists four user settings in a preferences DataStore reached through the context: font size
 * and appearance as enum names, plus two integer positions. Each read is a Flow mapped from the
 * store's data, and each setter writes one key in a suspending edit.
 */
package com.melvilia.smarthamclub.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SettingsDataStore(private val context: Context) {
    companion object {
        val FONT_SIZE_KEY = stringPreferencesKey("font_size")
        val APPEARANCE_KEY = stringPreferencesKey("appearance")
        val FAVORITES_LAST_INDEX_KEY = intPreferencesKey("favorites_last_index")
        val ERRORS_LAST_INDEX_KEY = intPreferencesKey("errors_last_index")
    }

    /**
     * A missing key and a stored name matching no entry both fall back to MEDIUM, so renaming a
     * constant resets stored choices to it.
     */
    val fontSize: Flow<FontSizeSetting> = context.dataStore.data.map {
        val name = it[FONT_SIZE_KEY] ?: FontSizeSetting.MEDIUM.name
        FontSizeSetting.entries.find { s -> s.name == name } ?: FontSizeSetting.MEDIUM
    }
    val appearance: Flow<AppearanceSetting> = context.dataStore.data.map {
        val name = it[APPEARANCE_KEY] ?: AppearanceSetting.LIGHT.name
        AppearanceSetting.entries.find { s -> s.name == name } ?: AppearanceSetting.LIGHT
    }
    /**
     * An unset index reads as 0, and stored values pass through without range checks.
     */
    val favoritesLastIndex: Flow<Int> = context.dataStore.data.map {
        it[FAVORITES_LAST_INDEX_KEY] ?: 0
    }
    val errorsLastIndex: Flow<Int> = context.dataStore.data.map {
        it[ERRORS_LAST_INDEX_KEY] ?: 0
    }

    /**
     * Stores the constant's name, which the fontSize flow matches back to an entry.
     */
    suspend fun setFontSize(size: FontSizeSetting) {
        context.dataStore.edit { it[FONT_SIZE_KEY] = size.name }
    }
    suspend fun setAppearance(appearance: AppearanceSetting) {
        context.dataStore.edit { it[APPEARANCE_KEY] = appearance.name }
    }
    suspend fun setFavoritesLastIndex(index: Int) {
        context.dataStore.edit { it[FAVORITES_LAST_INDEX_KEY] = index }
    }
    suspend fun setErrorsLastIndex(index: Int) {
        context.dataStore.edit { it[ERRORS_LAST_INDEX_KEY] = index }
    }
}
