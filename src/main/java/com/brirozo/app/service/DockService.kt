/*
 * Runs a foreground service that shows the floating dock and keeps it alive while the notification
 * is posted. Each start command either stops the service (stop action) or posts the ongoing
 * notification and shows the dock. The dock is built from a one-time snapshot of settings and
 * pinned packages, app entries from the catalog with the optional icon pack, and usage data. The
 * dock calls back into launchApp for app taps and into switchToLastApp for the recents button.
 * onCreate creates the window and the notification channel before any start command uses them, and
 * onDestroy hides the window and cancels the coroutine scope.
 */
package com.brirozo.app.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.brirozo.app.MainActivity
import com.brirozo.app.R
import com.brirozo.app.catalog.AppCatalog
import com.brirozo.app.data.prefs.PrefsRepository
import com.brirozo.app.iconpack.IconPackManager
import com.brirozo.app.overlay.DockWindow
import com.brirozo.app.usage.UsageTracker
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * A foreground service that owns the dock's lifecycle. The dock window is shown when the
 * service starts and hidden when it is destroyed.
 */
@AndroidEntryPoint
class DockService : Hilt_DockService() {

    @Inject lateinit var prefsRepository: PrefsRepository
    @Inject lateinit var appCatalog: AppCatalog
    @Inject lateinit var iconPackManager: IconPackManager
    @Inject lateinit var usageTracker: UsageTracker

    private lateinit var dockWindow: DockWindow
    /**
     * Main.immediate keeps window work on the main thread; SupervisorJob means a failed showDock
     * job does not cancel the scope for later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun onCreate() {
        super.onCreate()
        dockWindow = DockWindow(this)
        createChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This action comes from the notification's Stop button and stopIntent; returning here
        // skips startForeground, so no dock is shown.
        if (intent?.action == ACTION_STOP) {
            stopSelf()
            return START_NOT_STICKY
        }
        // START_STICKY lets the system recreate the service after it is killed; the redelivered
        // intent is then null, which falls through to here and shows the dock again.
        startForeground(NOTIFICATION_ID, buildNotification())
        showDock()
        return START_STICKY
    }

    private fun showDock() {
        scope.launch {
            // first() takes a single snapshot, so later settings or pin changes reach the dock
            // only on the next start command.
            val settings = prefsRepository.settings.first()
            // A null or blank icon pack name means no pack; load is called only with non-blank
            // names.
            val iconPack = settings.iconPack?.takeIf { it.isNotBlank() }?.let(iconPackManager::load)
            val byPackage = appCatalog.loadApps(iconPack).associateBy { it.packageName }
            val pinned = prefsRepository.pinnedPackages.first()
            // Order follows the pinned list, and pins missing from the catalog are dropped: pinned
            // [a, b, c] with b absent gives [a, c].
            val pinnedApps = pinned.mapNotNull(byPackage::get)

            val usageAccess = usageTracker.hasAccess()
            val recent = if (settings.indicators && usageAccess) {
                // Indicators need both the setting and usage access; otherwise the set is empty
                // and no app is marked as recent.
                usageTracker.recentlyActive(RECENT_WINDOW_MINUTES)
            } else {
                emptySet()
            }
            // The recents button is offered only when enabled in settings and usage access is granted.
            val recents = if (settings.recentsButton && usageAccess) {
                { switchToLastApp() }
            } else {
                null
            }

            dockWindow.show(pinnedApps, settings, recent, ::launchApp, recents)
        }
    }

    /** Switches to the most recently used app other than this one (the recents button). */
    private fun switchToLastApp() {
        // Passing our own package excludes BriroZo. If no other app is found, nothing happens.
        val last = usageTracker.lastUsedApp(packageName) ?: return
        // launchApp shows a toast instead if the app has no launch intent.
        launchApp(last)
    }

    private fun launchApp(packageName: String) {
        // A null intent means the package can no longer be launched, for example after it was
        // uninstalled.
        val intent = appCatalog.launchIntentFor(packageName)
        if (intent != null) {
            startActivity(intent)
        } else {
            Toast.makeText(this, "App is no longer available", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // Cancelling the scope also stops a showDock job that is still loading, so it cannot show
        // the window after the service is gone.
        dockWindow.hide()
        scope.cancel()
        super.onDestroy()
    }

    private fun buildNotification(): Notification {
        // Tapping the notification opens MainActivity; the Stop action sends ACTION_STOP back to
        // this service.
        val openApp = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE,
        )
        val stopDock = PendingIntent.getService(
            this,
            1,
            Intent(this, DockService::class.java).setAction(ACTION_STOP),
            PendingIntent.FLAG_IMMUTABLE,
        )
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("BriroZo dock active")
            .setContentText("Tap to open \u00b7 use Stop to hide the dock.")
            .setSmallIcon(R.drawable.ic_dock_notification)
            .setOngoing(true)
            .setSilent(true)
            .setShowWhen(false)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setContentIntent(openApp)
            .addAction(0, "Stop Dock", stopDock)
            .build()
    }

    private fun createChannel() {
        // Notification channels exist only from Android 8 (O); older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Floating dock",
                NotificationManager.IMPORTANCE_MIN,
            ).apply { description = "Keeps the BriroZo floating dock active."; setShowBadge(false) }
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }

    companion object {
        private const val CHANNEL_ID = "brirozo_dock"
        private const val NOTIFICATION_ID = 1
        /**
         * Minutes of history passed to recentlyActive when marking apps as recent.
         */
        private const val RECENT_WINDOW_MINUTES = 10L
        const val ACTION_STOP = "com.brirozo.app.action.STOP_DOCK"

        /**
         * startIntent carries no action, so onStartCommand posts the notification and shows the
         * dock; stopIntent takes the early stop path.
         */
        fun startIntent(context: Context): Intent = Intent(context, DockService::class.java)
        fun stopIntent(context: Context): Intent =
            Intent(context, DockService::class.java).setAction(ACTION_STOP)
    }
}
