package com.brirozo.app.data.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The app's single preferences file; the delegate keeps one DataStore instance per process. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "brirozo_prefs")
