/*
 * Shared helpers for the Robolectric tests: a fake installer and remover for apps, a preference
 * seeder, a setup-screen launcher, a Compose wait that idles the main looper, and a switch for the
 * usage-access app op. installApp and uninstallApp agree on the "<pkg>.Main" activity name. The
 * dock tests expect the same name when they check launched components.
 */
package com.brirozo.app

import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import com.brirozo.app.data.prefs.DockSettings
import com.brirozo.app.data.prefs.PrefsRepository
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * A getter, so every use fetches the application context again instead of caching it.
 */
val appContext: Context get() = ApplicationProvider.getApplicationContext()

/** Installs [pkg] into Robolectric's package manager with one activity answering [actions]. */
fun installApp(pkg: String, label: String, vararg actions: String = arrayOf(Intent.ACTION_MAIN)) {
    // The label is set as nonLocalizedLabel so tests can match the shown text directly.
    val app = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
    val activity = ActivityInfo().apply {
        packageName = pkg; name = "$pkg.Main"; applicationInfo = app; exported = true
    }
    val packages = shadowOf(appContext.packageManager)
    packages.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = app })
    packages.addOrUpdateActivity(activity)
    val filter = IntentFilter()
    actions.forEach(filter::addAction)
    // Only apps with ACTION_MAIN get the launcher category. An app installed with other actions,
    // such as sync, is therefore not a launcher app.
    if (Intent.ACTION_MAIN in actions) filter.addCategory(Intent.CATEGORY_LAUNCHER)
    // Every filter gets DEFAULT, which implicit activity intents need in order to resolve.
    filter.addCategory(Intent.CATEGORY_DEFAULT)
    packages.addIntentFilterForActivity(ComponentName(pkg, activity.name), filter)
}

/** Saves [pinned] and [settings] as the setup screen would, for the next dock or screen start. */
fun savePrefs(pinned: List<String>, settings: DockSettings = DockSettings()) = runBlocking {
    // Pins are written before settings, and both writes finish before runBlocking returns.
    PrefsRepository(appContext).run { setPinned(pinned); setSettings(settings) }
}

/** Starts the setup screen from the launcher intent and waits until it has loaded. */
fun ComposeTestRule.launchSetup(): ActivityScenario<MainActivity> =
    ActivityScenario.launch<MainActivity>(appContext.packageManager.getLaunchIntentForPackage(appContext.packageName)!!)
        .also { await { onAllNodesWithText("Dock settings").fetchSemanticsNodes().isNotEmpty() } }

/** waitUntil only sleeps; the test thread is the main looper, so it is idled between checks. */
fun ComposeTestRule.await(check: () -> Boolean) = waitUntil(5000) { waitForIdle(); check() }

/** Robolectric allows every app op unless told otherwise; a device starts without usage access. */
fun usageAccess(mode: Int) = shadowOf(appContext.getSystemService(AppOpsManager::class.java))
    .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), appContext.packageName, mode)

/**
 * Removes the activity and then the package, the reverse of installApp's order, so lookups no
 * longer find either.
 */
fun uninstallApp(pkg: String) = shadowOf(appContext.packageManager).run {
    removeActivity(ComponentName(pkg, "$pkg.Main")); removePackage(pkg)
}
