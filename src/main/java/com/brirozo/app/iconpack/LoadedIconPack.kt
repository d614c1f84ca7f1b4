package com.brirozo.app.iconpack

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat

/** A loaded icon pack's component->drawable mapping, able to resolve shipped icons by ComponentName. */
class LoadedIconPack(
  private val resources: Resources,
  private val packageName: String,
  private val componentToDrawable: Map<String, String>,
) {
  /** The shipped icon for [component] (a `ComponentInfo{pkg/cls}` string), or null if absent. */
  fun getIcon(component: String): Drawable? {
    // The key must match the appfilter text exactly, including the ComponentInfo{...} wrapper.
    val drawableName = componentToDrawable[component] ?: return null
    @Suppress("DiscouragedApi")
    val resId = resources.getIdentifier(drawableName, "drawable", packageName)
    // Zero means the appfilter names a drawable the pack does not ship.
    if (resId == 0) return null
    // Load failures give null, the same as an absent icon.
    return runCatching { ResourcesCompat.getDrawable(resources, resId, null) }.getOrNull()
  }
}
