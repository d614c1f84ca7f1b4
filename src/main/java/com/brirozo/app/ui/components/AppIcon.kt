package com.brirozo.app.ui.components

import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.graphics.drawable.toBitmap

/**
 * Pre-renders a [Drawable] into a single [androidx.compose.ui.graphics.ImageBitmap] once per
 * drawable, and draws that bitmap on every recomposition.
 */
@Composable
fun AppIcon(
    drawable: Drawable,
    contentDescription: String?,
    modifier: Modifier = Modifier,
) {
    // Keyed on the drawable instance, so the bitmap is rasterized and allocated again only when a
    // different drawable is passed, not on every recomposition.
    val bitmap = remember(drawable) {
        // Rasterized at a fixed 96x96 px; the Image scales it to the modifier's size.
        drawable.toBitmap(width = 96, height = 96).asImageBitmap()
    }
    Image(
        bitmap = bitmap,
        contentDescription = contentDescription,
        modifier = modifier,
    )
}
