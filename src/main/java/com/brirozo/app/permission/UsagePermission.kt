package com.brirozo.app.permission

import android.content.Context
import android.content.Intent
import android.provider.Settings

/** Opens the system's "Usage access" settings screen, where the user can grant BriroZo access. */
object UsagePermission {
    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context, such as a service.
     */
    fun settingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
