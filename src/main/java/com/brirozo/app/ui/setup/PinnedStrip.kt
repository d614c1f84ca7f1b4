/*
 * Shows the pinned apps as a scrollable horizontal row in the given order, or a hint when there
 * are none. Each item passes only its package name outward. Tapping the icon or label calls
 * onLaunch, and the arrow buttons call onMovePinned with false for back and true for forward. The
 * close button calls onTogglePin. The caller owns the list, so a move appears only when it
 * supplies a reordered list.
 */
package com.brirozo.app.ui.setup

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.brirozo.app.catalog.LaunchableApp
import com.brirozo.app.ui.components.AppIcon

// Pinned apps in dock order, each with launch, reorder and unpin controls.
private val pinnedStripBody: @Composable (
    List<LaunchableApp>,
    (String) -> Unit,
    (String, Boolean) -> Unit,
    (String) -> Unit
) -> Unit = { pinnedApps, onLaunch, onMovePinned, onTogglePin ->
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text("Pinned", style = MaterialTheme.typography.titleMedium)
        if (pinnedApps.isEmpty()) {
            Text(
                "Tap apps below to pin them",
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(top = 4.dp)
            )
        } else {
            LazyRow(
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Keying by package name lets the row match items by identity across a reorder
                // rather than by position. Keys must be unique, so a package listed twice makes
                // the lazy row throw.
                items(pinnedApps, key = { it.packageName }) { app ->
                    PinnedAppItem(app, onLaunch, onMovePinned, onTogglePin)
                }
            }
        }
    }
}

@Composable
private fun PinnedAppItem(
    app: LaunchableApp,
    onLaunch: (String) -> Unit,
    onMovePinned: (String, Boolean) -> Unit,
    onTogglePin: (String) -> Unit
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The fixed 144 dp width gives every item the same footprint. Only this inner column
        // launches, so the buttons below never start the app.
        Column(
            modifier = Modifier
                .width(144.dp)
                .clickable { onLaunch(app.packageName) }
                .padding(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AppIcon(app.icon, app.label, Modifier.size(48.dp))
            // One line with an ellipsis keeps long labels from changing an item's height.
            Text(
                text = app.label,
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        Row {
            // false means one place toward the start; what happens at either end is up to the
            // onMovePinned implementation.
            IconButton(onClick = { onMovePinned(app.packageName, false) }) {
                // Descriptions name the app so screen readers can tell apart the buttons of
                // different items. The auto-mirrored arrows flip in right-to-left layouts, so back
                // still points toward the start.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Move ${app.label} back")
            }
            IconButton(onClick = { onMovePinned(app.packageName, true) }) {
                Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = "Move ${app.label} forward")
            }
            IconButton(onClick = { onTogglePin(app.packageName) }) {
                Icon(Icons.Filled.Close, contentDescription = "Unpin ${app.label}")
            }
        }
    }
}

/** Called from PinnedStripItem with its composer; runs the composable body above. */
fun PinnedStrip(
    pinnedApps: List<LaunchableApp>,
    onLaunch: (String) -> Unit,
    onMovePinned: (String, Boolean) -> Unit,
    onTogglePin: (String) -> Unit,
    composer: Composer,
    changed: Int
) {
    (pinnedStripBody as ComposableLambda).invoke(pinnedApps, onLaunch, onMovePinned, onTogglePin, composer, changed)
}
