package com.brirozo.app.catalog

import android.graphics.drawable.Drawable

/** An installed app with a launcher entry: its package, display label and (possibly themed) icon. */
data class LaunchableApp(val packageName: String, val label: String, val icon: Drawable)
