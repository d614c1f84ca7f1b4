/*
 * Lists the dock's visual themes; DockSettings defaults to DARK.
 */
package com.brirozo.app.data.prefs

enum class DockTheme { DARK, LIGHT, FLUID }
