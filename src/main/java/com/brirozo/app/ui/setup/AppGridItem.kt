/*
 * Draws one selectable cell of the app grid: icon and label, plus a filled background, outline and
 * check badge when pinned. The composable body is held in a lambda property, and AppGridItem
 * invokes it with the caller's composer and change bits. Pinned state always comes from the
 * caller; a tap only reports onTogglePin. In the modifier chain, the outer 4 dp padding lies
 * outside the fill and separates the cells. The inner 8 dp lies inside the clickable area, so the
 * whole cell responds.
 */
package com.brirozo.app.ui.setup

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.brirozo.app.catalog.LaunchableApp
import com.brirozo.app.ui.components.AppIcon

/**
 * The background and the border share this shape, so the outline follows the fill's corners
 * exactly.
 */
private val cellShape = RoundedCornerShape(12.dp)

// One app cell: tapping it pins or unpins the app.
private val appGridItemBody: @Composable (LaunchableApp, Boolean, () -> Unit) -> Unit =
    { app, isPinned, onTogglePin ->
        val colors = MaterialTheme.colorScheme
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(4.dp)
                .background(if (isPinned) colors.primaryContainer else Color.Transparent, cellShape)
                .then(if (isPinned) Modifier.border(2.dp, colors.primary, cellShape) else Modifier)
                .clickable(onClick = onTogglePin)
                .semantics { selected = isPinned }
                .padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Box stacks its children, letting the badge sit over the icon's top-end corner.
            Box {
                AppIcon(app.icon, app.label, Modifier.size(48.dp))
                // The badge has no content description because the cell's selected semantics
                // already report the pinned state. Its 18 dp size with a 9 dp corner radius makes
                // its background a circle.
                if (isPinned) {
                    // Small check badge on the icon's corner.
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = null,
                        tint = colors.onPrimary,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .size(18.dp)
                            .background(colors.primary, RoundedCornerShape(9.dp))
                            .padding(2.dp)
                    )
                }
            }
            Spacer(Modifier.height(4.dp))
            // Two lines with an ellipsis limit how tall a long label can make a cell.
            Text(
                text = app.label,
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }

/** Called from AppGridItemContent with its composer; runs the composable body above. */
fun AppGridItem(app: LaunchableApp, isPinned: Boolean, onTogglePin: () -> Unit, composer: Composer, changed: Int) {
    (appGridItemBody as ComposableLambda).invoke(app, isPinned, onTogglePin, composer, changed)
}
