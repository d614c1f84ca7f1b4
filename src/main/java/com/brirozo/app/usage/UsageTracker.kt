/*
 * Answers two questions from the system usage-event log: which packages came to the foreground in
 * a recent window, and which package other than a given one came forward most recently in the past
 * day. Both go through one private scan. It queries events from now minus the window up to now and
 * passes only resumed events to a callback. One caller collects those events into a set, the other
 * keeps a running latest. hasAccess checks the usage-stats app op for this app's own uid and
 * package, and the scans do not check it themselves.
 */
package com.brirozo.app.usage

import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Process
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** Reads recent app activity from the system's usage events (needs the usage-access grant). */
class UsageTracker @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * A getter, so the service is looked up from the context on every read rather than stored.
     */
    private val usageStats: UsageStatsManager
        get() = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager

    /** True when the user has granted this app usage access. */
    fun hasAccess(): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOps.unsafeCheckOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName
        )
        // Any mode other than allowed, default included, counts as no access.
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /** Packages brought to the foreground within the last [minutes]. */
    fun recentlyActive(minutes: Long): Set<String> {
        val packages = HashSet<String>()
        // For example, minutes = 5 gives a window of 300,000 ms. The set collapses duplicates, so
        // a package resumed many times appears once.
        forEachForegroundEvent(minutes * MINUTE_MS) { packages += it.packageName }
        return packages
    }

    /** The package most recently brought to the foreground in the last day, other than [excludePackage]. */
    fun lastUsedApp(excludePackage: String): String? {
        var lastPackage: String? = null
        // Starting at Long.MIN_VALUE lets the first matching event always win. If no event
        // matches, null is returned.
        var lastTime = Long.MIN_VALUE
        forEachForegroundEvent(DAY_MS) { event ->
            // Events arrive oldest first; >= lets a later event with the same timestamp win.
            if (event.packageName != excludePackage && event.timeStamp >= lastTime) {
                lastPackage = event.packageName
                lastTime = event.timeStamp
            }
        }
        return lastPackage
    }

    /** Calls [block] for each foreground (resumed) event in the last [windowMs] milliseconds. */
    private fun forEachForegroundEvent(windowMs: Long, block: (UsageEvents.Event) -> Unit) {
        val end = System.currentTimeMillis()
        // A null result from queryEvents ends the scan without calling the block.
        val events = usageStats.queryEvents(end - windowMs, end) ?: return
        while (events.hasNextEvent()) {
            // A fresh Event per read, since the block may keep it.
            val event = UsageEvents.Event()
            events.getNextEvent(event)
            // ACTIVITY_RESUMED has the same value (1) as the older MOVE_TO_FOREGROUND.
            if (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED) block(event)
        }
    }

    private companion object {
        const val MINUTE_MS = 60_000L
        /**
         * 24 * 60 * 60,000 = 86,400,000 ms.
         */
        const val DAY_MS = 24 * 60 * MINUTE_MS
    }
}
