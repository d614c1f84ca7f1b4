/*
 * Stores the dock's pinned package order and its settings in a Preferences DataStore and reads
 * them back as Flows. Both flows map the same store data, so a write to any key makes each of them
 * emit again. Pinned packages live in one newline-joined string, and each setting has its own
 * typed key. Missing or unreadable values fall back to DockSettings() defaults.
 */
package com.brirozo.app.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * DataStore-backed preferences store for the pinned package order and the dock settings,
 * exposed as Flows.
 */
@Singleton
class PrefsRepository @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Splitting an empty or missing string yields one blank entry, which the filter drops, so
     * nothing stored reads as an empty list.
     */
    val pinnedPackages: Flow<List<String>> = context.dataStore.data.map { prefs ->
        prefs[KEY_PINNED].orEmpty()
            .split(DELIMITER)
            .filter { it.isNotBlank() }
    }

    /**
     * A stored name that matches no DockAlignment or DockTheme constant is caught by runCatching
     * and falls back to the default instead of throwing.
     */
    val settings: Flow<DockSettings> = context.dataStore.data.map { prefs ->
        val defaults = DockSettings()
        DockSettings(
            alignment = prefs[KEY_ALIGNMENT]?.let { runCatching { DockAlignment.valueOf(it) }.getOrNull() }
                ?: defaults.alignment,
            iconSizeDp = prefs[KEY_ICON_SIZE] ?: defaults.iconSizeDp,
            opacityPercent = prefs[KEY_OPACITY] ?: defaults.opacityPercent,
            magnify = prefs[KEY_MAGNIFY] ?: defaults.magnify,
            indicators = prefs[KEY_INDICATORS] ?: defaults.indicators,
            recentsButton = prefs[KEY_RECENTS] ?: defaults.recentsButton,
            theme = prefs[KEY_THEME]?.let { runCatching { DockTheme.valueOf(it) }.getOrNull() }
                ?: defaults.theme,
            iconPack = prefs[KEY_ICON_PACK]?.takeIf { it.isNotBlank() },
        )
    }

    /**
     * Entries must not contain the newline delimiter, since the joined string is not escaped; the
     * order is kept as given.
     */
    suspend fun setPinned(packages: List<String>) {
        context.dataStore.edit { it[KEY_PINNED] = packages.joinToString(DELIMITER) }
    }

    suspend fun setSettings(settings: DockSettings) {
        // All keys are written in one edit call, so readers see the settings change together.
        context.dataStore.edit { prefs ->
            prefs[KEY_ALIGNMENT] = settings.alignment.name
            prefs[KEY_ICON_SIZE] = settings.iconSizeDp
            prefs[KEY_OPACITY] = settings.opacityPercent
            prefs[KEY_MAGNIFY] = settings.magnify
            prefs[KEY_INDICATORS] = settings.indicators
            prefs[KEY_RECENTS] = settings.recentsButton
            prefs[KEY_THEME] = settings.theme.name
            // A null icon pack is stored as an empty string, which the reader's blank check turns
            // back into null.
            prefs[KEY_ICON_PACK] = settings.iconPack.orEmpty()
        }
    }

    private companion object {
        const val DELIMITER = "\n"

        val KEY_PINNED = stringPreferencesKey("pinned_packages")
        val KEY_ALIGNMENT = stringPreferencesKey("dock_alignment")
        val KEY_ICON_SIZE = intPreferencesKey("dock_icon_size_dp")
        val KEY_OPACITY = intPreferencesKey("dock_opacity_percent")
        val KEY_MAGNIFY = booleanPreferencesKey("dock_magnify")
        val KEY_INDICATORS = booleanPreferencesKey("dock_indicators")
        val KEY_RECENTS = booleanPreferencesKey("dock_recents_button")
        val KEY_THEME = stringPreferencesKey("dock_theme")
        val KEY_ICON_PACK = stringPreferencesKey("dock_icon_pack")
    }
}
