/*
 * Wraps the platform check for drawing overlays and builds the settings intent where the user
 * grants it. The package: URI opens the screen for this app rather than the full list of apps.
 */
package com.brirozo.app.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Checks and requests the "Display over other apps" permission the dock window needs. */
object OverlayPermission {
    fun canDraw(context: Context): Boolean = Settings.canDrawOverlays(context)

    /**
     * Opens this app's overlay-permission screen. FLAG_ACTIVITY_NEW_TASK lets this start from a
     * non-activity context, such as a service.
     */
    fun settingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
