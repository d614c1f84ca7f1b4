/*
 * Holds one immutable snapshot of the setup screen, starting as loading with no apps, pins,
 * permissions or icon packs, and derives the pinned apps from it.
 */
package com.brirozo.app.ui.setup

import com.brirozo.app.catalog.LaunchableApp
import com.brirozo.app.data.prefs.DockSettings
import com.brirozo.app.iconpack.IconPackInfo

/**
 * pinned stores package names, so it may name packages absent from apps; pinnedApps recomputes on
 * every read, e.g. pinned [a, x] with only a in apps gives [a].
 */
data class SetupUiState(
    val loading: Boolean = true,
    val apps: List<LaunchableApp> = emptyList(),
    val pinned: List<String> = emptyList(),
    val overlayGranted: Boolean = false,
    val usageGranted: Boolean = false,
    val dockRunning: Boolean = false,
    val settings: DockSettings = DockSettings(),
    val iconPacks: List<IconPackInfo> = emptyList(),
) {
    /** Pinned packages resolved to known apps, in pinned order; unknown packages are skipped. */
    val pinnedApps: List<LaunchableApp>
        get() = pinned.mapNotNull { pkg -> apps.find { it.packageName == pkg } }
}
