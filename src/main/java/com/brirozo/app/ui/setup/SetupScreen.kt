/*
 * Lays out the setup screen as one lazy grid fed by the view model's UI state: a full-width
 * header, settings card and pinned strip, then one cell per app. While the state says loading,
 * only a spinner is shown. Permission screens open through activity-result launchers whose
 * callbacks just re-check the permission, since those settings screens return no useful result.
 * User actions go to the view model; the screen itself keeps only whether the settings card is
 * expanded.
 */
package com.brirozo.app.ui.setup

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.brirozo.app.catalog.LaunchableApp
import com.brirozo.app.permission.OverlayPermission

/** Setup screen: permissions, dock start/stop, dock settings, pinned apps and the app grid. */
@Suppress("UNCHECKED_CAST")
@Composable
fun SetupScreen(viewModel: SetupViewModel) {
    // collectAsState recomposes on every new state, and reads go through state.value so they
    // always see the latest one.
    val state: State<SetupUiState> = viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // remember keeps the flag across recompositions but not across a configuration change, so the
    // card starts collapsed again after rotation.
    val settingsExpanded: MutableState<Boolean> = remember { mutableStateOf(false) }
    val usageLauncher: ManagedActivityResultLauncher<Intent, ActivityResult> =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.refreshUsagePermission()
        }
    val overlayLauncher: ManagedActivityResultLauncher<Intent, ActivityResult> =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.refreshOverlayPermission()
        }

    if (state.value.loading) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    } else {
        // Adaptive(88.dp) fits as many columns of at least 88 dp as the width allows. On a 360 dp
        // screen, 32 dp of padding leaves 328 dp, which gives three columns of about 109 dp.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(88.dp),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp)
        ) {
            // maxLineSpan makes the header fill a whole row whatever the column count.
            item(span = { GridItemSpan(maxLineSpan) }) {
                SetupHeader(
                    overlayGranted = state.value.overlayGranted,
                    dockRunning = state.value.dockRunning,
                    onGrantOverlay = { overlayLauncher.launch(OverlayPermission.settingsIntent(context)) },
                    onStartDock = {
                        // Without overlay permission the dock cannot start: send the user to grant it.
                        if (!viewModel.startDock()) overlayLauncher.launch(OverlayPermission.settingsIntent(context))
                    },
                    onStopDock = { viewModel.stopDock() }
                )
            }
            // The checked-in item classes are the compiled form of composable lambdas.
            val settingsItem = DockSettingsItem(settingsExpanded, viewModel, usageLauncher, context, state)
            item(
                span = { GridItemSpan(maxLineSpan) },
                content = settingsItem as @Composable LazyGridItemScope.() -> Unit
            )
            item(
                span = { GridItemSpan(maxLineSpan) },
                content = PinnedStripItem(viewModel, state) as @Composable LazyGridItemScope.() -> Unit
            )
            val apps = state.value.apps
            // App cells are keyed by package name and span one column each, so the grid can keep
            // item state and scroll position steady when the list changes.
            items(
                count = apps.size,
                key = ItemKeyAt({ (it as LaunchableApp).packageName }, apps),
                span = ItemSpanAt({ _, _ -> GridItemSpan(1) }, apps),
                contentType = ItemContentTypeAt(NullItemKey, apps),
                itemContent = AppGridItemContent(apps, viewModel, state) as @Composable LazyGridItemScope.(Int) -> Unit
            )
        }
    }
}

@Composable
private fun SetupHeader(
    overlayGranted: Boolean,
    dockRunning: Boolean,
    onGrantOverlay: () -> Unit,
    onStartDock: () -> Unit,
    onStopDock: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text("BriroZo dock", style = MaterialTheme.typography.headlineSmall)
        Text(
            if (overlayGranted) "Overlay permission: granted" else "Overlay permission: not granted",
            style = MaterialTheme.typography.bodyMedium
        )
        // The grant button goes away once the overlay launcher's refresh reports the permission as
        // granted.
        if (!overlayGranted) {
            Button(onClick = onGrantOverlay) {
                Text("Grant overlay permission")
            }
        }
        // dockRunning picks exactly one of Start dock and Stop dock, so the header never offers
        // both.
        if (dockRunning) {
            Button(onClick = onStopDock) {
                Text("Stop dock")
            }
        } else {
            Button(onClick = onStartDock) {
                Text("Start dock")
            }
        }
    }
}
