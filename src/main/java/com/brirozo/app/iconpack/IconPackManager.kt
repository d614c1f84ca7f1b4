/*
 * Finds installed icon packs by asking the package manager which activities answer any of several
 * launcher theme actions. It also turns one pack's appfilter XML into a map from component string
 * to drawable name. listIconPacks merges and labels the matches, while load gets the pack's
 * Resources, parses them through parseAppFilter and openAppFilter, and wraps a non-empty result in
 * LoadedIconPack. No state is kept between calls.
 */
package com.brirozo.app.iconpack

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.content.res.XmlResourceParser
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Discovers installed icon packs and parses each pack's `appfilter.xml`
 * (a `<item component="ComponentInfo{pkg/cls}" drawable="icon_name"/>` mapping) into a
 * component -> drawable-name lookup.
 */
@Singleton
class IconPackManager @Inject constructor(
  @ApplicationContext private val context: Context,
) {
  /**
   * Read from the context on every access rather than cached in a field.
   */
  private val packageManager: PackageManager get() = context.packageManager

  /** Installed icon packs, found via the common icon-pack intent actions, sorted by label. */
  fun listIconPacks(): List<IconPackInfo> {
    // Keyed by package name, so a pack answering several actions is listed once, with the label
    // found on its first hit.
    val packages = LinkedHashMap<String, String>()
    for (action in ICON_PACK_ACTIONS) {
      for (info in packageManager.queryIntentActivities(Intent(action), 0)) {
        val pkg = info.activityInfo?.packageName ?: continue
        if (pkg !in packages) {
          // If the application info or label lookup throws, the package name itself becomes the
          // label.
          val label = runCatching {
            packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, 0))
              .toString()
          }.getOrNull() ?: pkg
          packages[pkg] = label
        }
      }
    }
    // Sorting lowercases labels, so "alpha" comes before "Beta".
    return packages.map { IconPackInfo(it.key, it.value) }.sortedBy { it.label.lowercase() }
  }

  /** Loads [packageName]'s `appfilter.xml` mapping into a [LoadedIconPack], or null if it has none. */
  fun load(packageName: String): LoadedIconPack? {
    val resources =
      runCatching { packageManager.getResourcesForApplication(packageName) }.getOrNull()
        ?: return null
    val components = parseAppFilter(resources, packageName)
    // A pack whose file is missing, unreadable or has no usable items gives null, the same as
    // missing resources.
    if (components.isEmpty()) return null
    return LoadedIconPack(resources, packageName, components)
  }

  private fun parseAppFilter(resources: Resources, packageName: String): Map<String, String> {
    val parser = openAppFilter(resources, packageName) ?: return emptyMap()
    val map = HashMap<String, String>()
    try {
      var event = parser.eventType
      while (event != XmlPullParser.END_DOCUMENT) {
        if (event == XmlPullParser.START_TAG && parser.name == "item") {
          val component = parser.getAttributeValue(null, "component")
          val drawable = parser.getAttributeValue(null, "drawable")
          // Items with a null or blank attribute are skipped, and a repeated component keeps the
          // drawable seen last.
          if (!component.isNullOrBlank() && !drawable.isNullOrBlank()) map[component] = drawable
        }
        event = parser.next()
      }
    } catch (_: Exception) {
      // Malformed appfilter — keep whatever was parsed so far.
    } finally {
      (parser as? XmlResourceParser)?.close()
    }
    // After a parse error this is the partial map built before the failure.
    return map
  }

  /** Opens the pack's appfilter: its res/xml/appfilter.xml if present, else assets/appfilter.xml. */
  private fun openAppFilter(resources: Resources, packageName: String): XmlPullParser? {
    val resId = resources.getIdentifier("appfilter", "xml", packageName)
    // When res/xml/appfilter exists but fails to open, the result is null and assets are not
    // tried.
    if (resId != 0) return runCatching { resources.getXml(resId) }.getOrNull()
    return runCatching {
      XmlPullParserFactory.newInstance().newPullParser().apply {
        // The asset is read fully into memory and closed before parsing starts.
        setInput(resources.assets.open("appfilter.xml").use { it.readBytes() }.inputStream(), "utf-8")
      }
    }.getOrNull()
  }

  companion object {
    /**
     * Queried in this order, which sets whose hit first claims each package.
     */
    private val ICON_PACK_ACTIONS = listOf(
      "org.adw.launcher.THEMES",
      "com.novalauncher.THEME",
      "com.gau.go.launcherex.theme",
      "app.lawnchair.icons.THEMED_ICON",
    )
  }
}
