package com.brirozo.app.iconpack

/** Identity of an installed icon-pack APK. */
data class IconPackInfo(val packageName: String, val label: String)
