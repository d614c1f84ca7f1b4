/*
 * Builds the list of launchable apps and the intents that start them. loadApps asks the package
 * manager for every launcher activity and keeps one per package. It takes each icon from the icon
 * pack or the app, then sorts by label. launchIntentFor resolves a package back to its start
 * intent.
 */
package com.brirozo.app.catalog

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.brirozo.app.iconpack.LoadedIconPack
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** Lists the installed apps that have a launcher activity and builds intents to start them. */
class AppCatalog @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val packageManager: PackageManager get() = context.packageManager

    /**
     * One entry per package with a launcher activity, sorted by label case-insensitively. The
     * icon comes from [iconPack] when it has one for the activity, else from the activity itself.
     */
    fun loadApps(iconPack: LoadedIconPack?): List<LaunchableApp> {
        // ACTION_MAIN with CATEGORY_LAUNCHER matches the activities a home-screen launcher would
        // show.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // Query order decides which activity represents a package. Sorting comes last and ignores
        // case, so "calendar" sorts before "Camera".
        return packageManager.queryIntentActivities(launcher, 0)
            // A package with several launcher activities is listed once, by its first activity.
            .distinctBy { it.activityInfo.packageName }
            .map { info ->
                val activity = info.activityInfo
                // ComponentName.toString() gives the "ComponentInfo{pkg/cls}" key icon packs use.
                val component = ComponentName(activity.packageName, activity.name).toString()
                LaunchableApp(
                    packageName = activity.packageName,
                    label = info.loadLabel(packageManager).toString(),
                    icon = iconPack?.getIcon(component) ?: info.loadIcon(packageManager),
                )
            }
            .sortedBy { it.label.lowercase() }
    }

    /**
     * The package's launch intent, or null if it has none (e.g. it was uninstalled).
     * FLAG_ACTIVITY_NEW_TASK lets it start from the application context or a service.
     */
    fun launchIntentFor(packageName: String): Intent? =
        packageManager.getLaunchIntentForPackage(packageName)
            ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
