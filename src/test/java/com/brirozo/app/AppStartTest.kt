/*
 * Smoke tests under Robolectric. Launching the setup screen from the launcher intent shows the app
 * title and an installed app. Building the dock service from its start intent leaves its four
 * injected dependencies filled in.
 */
package com.brirozo.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brirozo.app.service.DockService
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun launcherIntentStartsSetupScreen() {
        installApp("com.example.notes", "Notes")
        // use closes the activity scenario when the block ends.
        compose.launchSetup().use {
            compose.onNodeWithText("BriroZo dock").assertExists()
            compose.onNodeWithText("Notes").assertExists()
        }
    }

    @Test
    fun dockServiceIsInjected() {
        // Only create() runs and no start command is delivered, so the dependencies must already
        // be set after creation.
        val service = Robolectric.buildService(DockService::class.java, DockService.startIntent(appContext)).create().get()
        assertNotNull(service.prefsRepository)
        assertNotNull(service.appCatalog)
        assertNotNull(service.iconPackManager)
        assertNotNull(service.usageTracker)
    }
}
