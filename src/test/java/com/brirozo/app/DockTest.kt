/*
 * Drives the floating dock service under Robolectric and inspects the overlay windows it adds,
 * read through the shadow window manager. The helpers start the service, wait for a fresh dock
 * window and walk a window's views for icons. Each test seeds installed apps, usage events, the
 * usage-access mode and saved preferences before starting. It then checks layout, icon order,
 * indicators, launches, the recents button and both stop paths. DataStore reads and window updates
 * only land while the main looper is idled, so every wait goes through idleUntil.
 */
package com.brirozo.app

import android.app.AppOpsManager.*
import android.app.Application
import android.app.usage.UsageEvents.Event.ACTIVITY_RESUMED
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.os.Looper
import android.view.*
import android.widget.ImageView
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brirozo.app.data.prefs.DockAlignment.LEFT
import com.brirozo.app.data.prefs.DockSettings
import com.brirozo.app.service.DockService
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.*

fun startDock() = Robolectric.buildService(DockService::class.java, DockService.startIntent(appContext)).create().start(1)

/** Delivers the start intent and waits until a new dock window is up. */
fun ServiceController<DockService>.start(id: Int) = apply {
    // Remembers the current window so the wait below ends only when a different window has
    // replaced it, which is how a restart with new settings is detected.
    val before = docks().singleOrNull()
    startCommand(0, id)
    // singleOrNull also yields null while two windows exist, and !== rejects the old window, so
    // the wait holds until exactly one new window remains.
    idleUntil { docks().singleOrNull().let { it != null && it !== before } }
}

/** Runs the main looper until [done], which must come within 5 s (DataStore works off the main thread). */
fun idleUntil(done: () -> Boolean) {
    // 500 tries with a 10 ms sleep give the 5 s limit. The final assert fails the test if done
    // never holds.
    var tries = 500
    while (tries-- > 0 && !done()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    assertTrue(done())
}

/** The overlay windows on screen (not the setup screen's). */
fun docks() = Shadow.extract<ShadowWindowManagerImpl>(appContext.getSystemService(WindowManager::class.java)).views
    .filter { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }

/**
 * Depth-first walk that collects every ImageView in child order, so the list follows the order
 * inside each container.
 */
fun View.icons(): List<ImageView> =
    if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).icons() } else listOfNotNull(this as? ImageView)

/**
 * Fails unless there is exactly one dock window holding exactly one icon with that label.
 */
fun dockIcon(label: String) = docks().single().icons().single { it.contentDescription == label }

@RunWith(AndroidJUnit4::class)
class DockTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = shadowOf(appContext as Application)

    /**
     * The extra millisecond puts the event just before now even when minutesAgo is 0, so a query
     * ending at the current time includes it.
     */
    private fun used(pkg: String, minutesAgo: Int) = shadowOf(appContext.getSystemService(UsageStatsManager::class.java))
        .addEvent(pkg, System.currentTimeMillis() - minutesAgo * 60_000L - 1, ACTIVITY_RESUMED)

    @Test
    fun dockShowsPinnedAppsBySettingsAndUsageAccess() {
        listOf("Mail", "Notes", "Zoo").forEach { installApp("a.${it.lowercase()}", it) }
        used("a.notes", 1); used("a.zoo", 30)
        // gone.app is not installed and is expected to be dropped. That leaves three icons in
        // pinned order, not label order.
        val pinned = listOf("a.zoo", "gone.app", "a.notes", "a.mail")
        // In dots, "o" marks an icon whose parent has more than one child and "-" a bare icon.
        // Only the first three icons are checked. Sizes in dp are converted through the display
        // density before comparing widths.
        fun expect(gravity: Int, sizeDp: Int, labels: String, dots: String) = docks().single().let { root ->
            assertEquals(gravity, (root.layoutParams as WindowManager.LayoutParams).gravity)
            val icons = root.icons()
            assertEquals(labels, icons.joinToString { "${it.contentDescription}" })
            assertEquals(dots, icons.take(3).joinToString("") { if ((it.parent as ViewGroup).childCount > 1) "o" else "-" })
            assertTrue(icons.all { it.layoutParams.width == (sizeDp * appContext.resources.displayMetrics.density).toInt() })
        }
        usageAccess(MODE_IGNORED)
        savePrefs(pinned, DockSettings(iconSizeDp = 56, indicators = true, recentsButton = true))
        val dock = startDock()
        // With usage access ignored, no indicator and no Recents icon are expected, even though
        // both are enabled.
        expect(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 56, "Zoo, Notes, Mail", "---")
        usageAccess(MODE_ALLOWED)
        savePrefs(pinned, DockSettings(LEFT, 40, indicators = true, recentsButton = true))
        dock.start(2)
        // With access, only Notes (used one minute ago) is expected to have an indicator, not Zoo
        // (30 minutes ago). Recents follows the pinned icons.
        expect(Gravity.START or Gravity.CENTER_VERTICAL, 40, "Zoo, Notes, Mail, Recents", "-o-")
        val notification = shadowOf(dock.get()).lastForegroundNotification
        assertEquals(R.drawable.ic_dock_notification, notification.smallIcon.resId)
        assertEquals("Stop Dock", notification.actions.single().title)
    }

    @Test
    fun tappingAnIconLaunchesItsApp() {
        installApp("a.notes", "Notes"); installApp("a.mail", "Mail")
        savePrefs(listOf("a.notes", "a.mail"))
        startDock()
        dockIcon("Notes").performClick()
        assertEquals(ComponentName("a.notes", "a.notes.Main"), app.nextStartedActivity.component)
        // The icon stays in the dock after the uninstall, so this click hits the missing-app path:
        // a toast and no launch.
        uninstallApp("a.mail")
        dockIcon("Mail").performClick()
        assertEquals("App is no longer available", ShadowToast.getTextOfLatestToast())
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun recentsSwitchesToTheLastUsedOtherApp() {
        installApp("a.notes", "Notes"); installApp("a.mail", "Mail")
        usageAccess(MODE_ALLOWED)
        // Only this app's own package has been resumed, so the first Recents tap has no other app
        // to switch to.
        used(appContext.packageName, 0)
        savePrefs(listOf("a.notes"), DockSettings(recentsButton = true))
        startDock()
        dockIcon("Recents").performClick()
        assertNull(app.nextStartedActivity)
        // Mail was used 3 minutes ago and Notes 2, so Notes is the latest and gets launched.
        used("a.mail", 3); used("a.notes", 2)
        dockIcon("Recents").performClick()
        assertEquals("a.notes", app.nextStartedActivity.component?.packageName)
    }

    @Test
    fun stopFromNotificationOrSetupScreenTakesTheWindowAway() {
        installApp("a.notes", "Notes")
        savePrefs(listOf("a.notes"))
        ShadowSettings.setCanDrawOverlays(true)
        compose.launchSetup().use {
            compose.onNodeWithText("Start dock").performClick()
            compose.onNodeWithText("Stop dock").performClick()
        }
        // The stop intent sent by the setup screen's button, taken from the started-services log.
        val fromScreen = app.allStartedServices.last()
        val fromNotification = startDock().let {
            // Sending the notification action logs its stop intent the same way. The service is
            // then destroyed so each loop round starts fresh.
            shadowOf(it.get()).lastForegroundNotification.actions.single().actionIntent.send()
            it.destroy()
            app.allStartedServices.last()
        }
        for (stop in listOf(fromNotification, fromScreen)) {
            val dock = startDock()
            assertEquals(1, docks().size)
            // Each captured stop intent is replayed as a start command. The service must stop
            // itself and, once destroyed, leave no overlay window.
            dock.withIntent(stop).startCommand(0, 2)
            assertTrue(shadowOf(dock.get()).isStoppedBySelf)
            dock.destroy()
            assertTrue(docks().isEmpty())
        }
    }
}
