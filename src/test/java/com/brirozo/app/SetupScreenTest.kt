/*
 * Exercises the setup screen under Robolectric: listing launcher apps, pinning and reordering with
 * persistence, launching pinned apps, the overlay and usage-access flows, starting and stopping
 * the dock, and the settings card. It also checks PrefsRepository directly: empty pins, a settings
 * round trip and the fallback for unknown enum names. Saved state lives in one shared DataStore,
 * which is cleared around each test. Writes land asynchronously, so persistence is checked by
 * polling. Reading the started-service log consumes one entry per call, so those reads must line
 * up with the clicks that start services.
 */
package com.brirozo.app

import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsProperties.ContentDescription
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.Lifecycle.State.CREATED
import androidx.lifecycle.Lifecycle.State.RESUMED
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brirozo.app.data.prefs.*
import com.brirozo.app.service.DockService
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.first
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

// A large screen keeps the grid, the open settings card and three pinned apps on screen.
@Config(qualifiers = "w600dp-h2000dp")
@RunWith(AndroidJUnit4::class)
class SetupScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Getters, so each access builds a new shadow or repository over the same application context.
     * pins blocks for the first value of the saved list.
     */
    private val shadow get() = shadowOf(appContext as Application)
    private val prefs get() = PrefsRepository(appContext)
    private val pins get() = runBlocking { prefs.pinnedPackages.first() }

    /**
     * For example, "Notes" gives com.example.notes, matching the packages that installApps
     * installs.
     */
    private fun pkgs(vararg labels: String) = labels.map { "com.example.${it.lowercase()}" }

    @Before fun installApps() = listOf("Notes", "Maps", "Clock").forEach { installApp(pkgs(it)[0], it) }

    // One DataStore serves the whole process: start empty, and finish the test's pending writes
    // while its main looper still runs them.
    @Before @After fun clearPrefs() {
        // Waiting through compose.await rather than blocking keeps the main looper idling while
        // the clear finishes.
        val done = CoroutineScope(Dispatchers.IO).async { appContext.dataStore.edit { it.clear() } }
        compose.await { done.isCompleted }
    }

    /**
     * Clears the activity record left by launching, so later nextStartedActivity checks see only
     * what the test caused.
     */
    private fun open() = compose.launchSetup().also { shadow.clearNextStartedActivities() }

    /**
     * node matches any clickable element with the text. cell narrows it to selectable grid cells,
     * which pin and unpin.
     */
    private fun node(label: String) = compose.onNode(hasText(label) and hasClickAction())
    private fun cell(label: String) = compose.onNode(hasText(label) and isSelectable())
    private fun tap(desc: String) = compose.onNodeWithContentDescription(desc).performClick()
    /**
     * runOnIdle lets pending clicks settle first. nextStartedService removes the entry it returns,
     * so a second call sees the next start.
     */
    private fun startedService() = compose.runOnIdle { shadow.nextStartedService }
    /**
     * False when no service was started, or when the one started was a different service.
     */
    private fun dockStarted() = startedService()?.component?.className == DockService::class.java.name

    @Test fun listsLauncherAppsByLabel() {
        // Installed with only ACTION_SYNC, so it has no launcher category and must stay out of the
        // grid.
        installApp("com.example.sync", "Sync", Intent.ACTION_SYNC)
        open()
        listOf("Clock", "Maps", "Notes").forEach { cell(it).assertIsNotSelected() }
        compose.onNodeWithText("Sync").assertDoesNotExist()
    }

    @Test fun pinsSurviveRestartAndUnpin() {
        open().use {
            cell("Notes").performClick().assertIsSelected()
            // Selection shows at once, but the saved list is polled until the write lands.
            compose.await { pins == pkgs("Notes") }
        }
        // A second launch reads the saved pins, so Notes appears as pinned, with an unpin control
        // in the strip.
        open().use {
            compose.onNodeWithContentDescription("Unpin Notes").assertExists()
            cell("Notes").assertIsSelected().performClick().assertIsNotSelected()
            compose.onNodeWithContentDescription("Unpin Notes").assertDoesNotExist()
            compose.await { pins.isEmpty() }
        }
    }

    @Test fun reordersPinnedStripAndSavesOrder() {
        open()
        listOf("Notes", "Maps", "Clock").forEach { cell(it).performClick() }
        // Clock moves back, the first and last stay put, then Notes moves forward.
        listOf("Move Clock back", "Move Notes back", "Move Maps forward", "Move Notes forward").forEach(::tap)
        // The strip entries are the nodes whose description starts with "Unpin ", read in order.
        val strip = compose.onAllNodes(hasContentDescription("Unpin ", substring = true)).fetchSemanticsNodes()
        // Trace: [Notes, Maps, Clock] becomes [Notes, Clock, Maps] when Clock moves back. Notes
        // back and Maps forward leave the ends unchanged. Notes forward then gives [Clock, Notes,
        // Maps].
        assertEquals(listOf("Unpin Clock", "Unpin Notes", "Unpin Maps"), strip.map { it.config[ContentDescription][0] })
        compose.await { pins == pkgs("Clock", "Notes", "Maps") }
    }

    @Test fun launchesPinnedAppAndUnpinsGoneApp() {
        open()
        cell("Maps").performClick()
        cell("Notes").performClick()
        // In the pinned strip the label is clickable but not selectable, which separates it from
        // the grid cell with the same text.
        compose.onNode(hasText("Notes") and hasClickAction() and !isSelectable()).performClick()
        assertEquals("com.example.notes", shadow.nextStartedActivity.component?.packageName)
        shadowOf(appContext.packageManager).deletePackage("com.example.maps")
        // Maps was deleted after it was pinned. The click shows a toast, and Maps is expected to
        // leave the pins, leaving only Notes.
        compose.onNode(hasText("Maps") and hasClickAction() and !isSelectable()).performClick()
        assertEquals("App is no longer available", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithContentDescription("Unpin Maps").assertDoesNotExist()
        compose.await { pins == pkgs("Notes") }
    }

    @Test fun overlayPermissionIsRequestedAndReReadOnResume() {
        val scenario = open()
        compose.onNodeWithText("Overlay permission: not granted").assertExists()
        node("Grant overlay permission").performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadow.nextStartedActivity.action)
        ShadowSettings.setCanDrawOverlays(true)
        // Dropping to CREATED and returning to RESUMED goes through resume, where the permission
        // is read again.
        scenario.moveToState(CREATED).moveToState(RESUMED)
        compose.await { compose.onAllNodesWithText("Overlay permission: granted").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun usageAccessResultRestartsRunningDock() {
        ShadowSettings.setCanDrawOverlays(true)
        // MODE_DEFAULT is not allowed, so the grant button shows.
        usageAccess(AppOpsManager.MODE_DEFAULT)
        val scenario = open()
        node("Start dock").performClick()
        // Consumes the first dock start so that dockStarted below sees the restart.
        startedService()
        node("Grant usage access").performClick()
        val request = shadow.nextStartedActivity
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, request.action)
        usageAccess(AppOpsManager.MODE_ALLOWED)
        // Once the settings result arrives with access now allowed, the grant button hides and the
        // running dock is started again.
        scenario.onActivity { shadowOf(it).receiveResult(request, Activity.RESULT_OK, null) }
        node("Grant usage access").assertDoesNotExist()
        assertTrue(dockStarted())
    }

    @Test fun startDockNeedsOverlayAndStopDockStopsIt() {
        ShadowSettings.setCanDrawOverlays(true)
        open()
        // Revoked while the screen still shows it granted: the live check refuses.
        ShadowSettings.setCanDrawOverlays(false)
        node("Start dock").performClick()
        // No service was started. The overlay settings screen is requested instead.
        assertNull(startedService())
        compose.onNodeWithText("Overlay permission: not granted").assertExists()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadow.nextStartedActivity.action)
        ShadowSettings.setCanDrawOverlays(true)
        node("Start dock").performClick()
        assertTrue(dockStarted())
        node("Stop dock").performClick()
        // Stopping is sent as a service start that carries ACTION_STOP.
        assertEquals(DockService.ACTION_STOP, startedService()?.action)
        node("Start dock").assertExists()
    }

    @Test fun settingsCardSavesAndRestartsRunningDock() {
        ShadowSettings.setCanDrawOverlays(true)
        open()
        node("Start dock").performClick()
        startedService()
        node("Dock settings").performClick()
        listOf("Left", "Magnify", "Light").forEach { node(it).performClick() }
        // Only alignment, magnify and theme differ from the defaults, and tapping Magnify is
        // expected to turn it off.
        val want = DockSettings(DockAlignment.LEFT, magnify = false, theme = DockTheme.LIGHT)
        compose.await { runBlocking { prefs.settings.first() } == want }
        // After saving, the running dock is restarted, which shows as another DockService start.
        compose.await { dockStarted() }
    }

    // PrefsRepository: how it reads what DataStore holds.
    @Test fun missingOrEmptyPinsReadAsEmptyList() = runBlocking {
        assertEquals(emptyList<String>(), prefs.pinnedPackages.first())
        // An explicitly saved empty list reads back the same as a missing entry.
        prefs.setPinned(emptyList())
        assertEquals(emptyList<String>(), prefs.pinnedPackages.first())
    }

    @Test fun settingsRoundTripAndUnknownEnumFallsBack() = runBlocking {
        val custom = DockSettings(DockAlignment.RIGHT, 60, 50, false, true, true, DockTheme.FLUID, "com.example.pack")
        prefs.setSettings(custom)
        assertEquals(custom, prefs.settings.first())
        // iconPack is cleared before the raw strings are written, so the expected value differs
        // only in alignment and theme.
        prefs.setSettings(custom.copy(iconPack = null))
        appContext.dataStore.edit {
            it[stringPreferencesKey("dock_alignment")] = "DIAGONAL"
            it[stringPreferencesKey("dock_theme")] = "SEPIA"
        }
        // The unknown names fall back to BOTTOM and DARK, and the other fields keep their saved
        // values.
        assertEquals(custom.copy(alignment = DockAlignment.BOTTOM, theme = DockTheme.DARK, iconPack = null), prefs.settings.first())
    }
}
