/*
 * Holds dock preferences as an immutable data class, so changes are made with copy; the defaults
 * give a bottom-aligned, dark, 48 dp dock at 86 percent opacity.
 */
package com.brirozo.app.data.prefs

data class DockSettings(
    val alignment: DockAlignment = DockAlignment.BOTTOM,
    val iconSizeDp: Int = 48,
    val opacityPercent: Int = 86,
    val magnify: Boolean = true,
    val indicators: Boolean = false,
    val recentsButton: Boolean = false,
    val theme: DockTheme = DockTheme.DARK,
    val iconPack: String? = null,
) {
    /**
     * Bounds for iconSizeDp and opacityPercent; the constructor does not enforce them, so callers
     * must keep values in range.
     */
    companion object {
        const val MIN_ICON_DP = 36
        const val MAX_ICON_DP = 72
        const val MIN_OPACITY = 40
        const val MAX_OPACITY = 100
    }
}
