package com.melvilia.smarthamclub.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.melvilia.smarthamclub.SmartHamClubApp

/** The app's Preferences DataStore, which the application holds. */
val Context.dataStore: DataStore<Preferences>
    get() = (applicationContext as SmartHamClubApp).preferences
