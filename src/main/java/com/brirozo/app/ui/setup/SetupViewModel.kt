/*
 * Backs the setup screen by merging the installed-app list, pinned packages, saved dock settings
 * and permission and service checks into one SetupUiState flow. The init block starts load, which
 * reads settings and pins once, resolves the chosen icon pack and fills the whole state. After
 * that, UI actions change the state synchronously and then write pins or settings through
 * PrefsRepository in viewModelScope. While the dock is running and overlay drawing is allowed, a
 * settings change or a usage-permission refresh sends DockService its start intent again.
 */
package com.brirozo.app.ui.setup

import android.app.ActivityManager
import android.content.Context
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brirozo.app.catalog.AppCatalog
import com.brirozo.app.data.prefs.DockSettings
import com.brirozo.app.data.prefs.PrefsRepository
import com.brirozo.app.iconpack.IconPackManager
import com.brirozo.app.permission.OverlayPermission
import com.brirozo.app.service.DockService
import com.brirozo.app.usage.UsageTracker
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SetupViewModel @Inject constructor(
    private val appCatalog: AppCatalog,
    private val prefsRepository: PrefsRepository,
    private val usageTracker: UsageTracker,
    private val iconPackManager: IconPackManager,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * The single source of screen state. Every mutation goes through update, so the
     * read-modify-write happens as one step.
     */
    private val _uiState = MutableStateFlow(SetupUiState())
    val uiState: StateFlow<SetupUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    private fun load() {
        viewModelScope.launch {
            // Only the first emitted value is taken, so later changes to the stored settings reach
            // the state only through refreshState or updateSettings.
            val settings = prefsRepository.settings.first()
            val pack = settings.iconPack
                ?.takeIf { it.isNotBlank() }
                ?.let { iconPackManager.load(it) }
            // A blank or missing icon-pack name gives a null pack here.
            val apps = appCatalog.loadApps(pack)
            // Drop pinned packages that are no longer installed.
            val pinned = prefsRepository.pinnedPackages.first()
                .filter { pkg -> apps.any { it.packageName == pkg } }
            _uiState.update {
                it.copy(
                    loading = false,
                    apps = apps,
                    pinned = pinned,
                    overlayGranted = OverlayPermission.canDraw(context),
                    usageGranted = usageTracker.hasAccess(),
                    dockRunning = detectDockRunning(),
                    settings = settings,
                    iconPacks = iconPackManager.listIconPacks()
                )
            }
        }
    }

    /** Re-reads permission, service and settings state. */
    fun refreshState() {
        // Unlike load, this leaves apps and pinned untouched.
        viewModelScope.launch {
            val settings = prefsRepository.settings.first()
            _uiState.update {
                it.copy(
                    overlayGranted = OverlayPermission.canDraw(context),
                    usageGranted = usageTracker.hasAccess(),
                    dockRunning = detectDockRunning(),
                    settings = settings
                )
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun detectDockRunning(): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Int.MAX_VALUE sets no cap on how many services are returned. The dock counts as running
        // when any entry's class name matches DockService.
        return manager.getRunningServices(Int.MAX_VALUE)
            .any { it.service.className == DockService::class.java.name }
    }

    fun refreshOverlayPermission() {
        _uiState.update { it.copy(overlayGranted = OverlayPermission.canDraw(context)) }
    }

    fun refreshUsagePermission() {
        val hasAccess = usageTracker.hasAccess()
        _uiState.update { it.copy(usageGranted = hasAccess) }
        // Uses the stored dockRunning flag rather than querying the system again.
        if (_uiState.value.dockRunning && OverlayPermission.canDraw(context)) {
            ContextCompat.startForegroundService(context, DockService.startIntent(context))
        }
    }

    /** Returns true if the dock service was started. */
    fun startDock(): Boolean {
        if (!OverlayPermission.canDraw(context)) {
            // Records the denial so the UI can ask for the permission.
            _uiState.update { it.copy(overlayGranted = false) }
            return false
        }
        ContextCompat.startForegroundService(context, DockService.startIntent(context))
        _uiState.update { it.copy(dockRunning = true, overlayGranted = true) }
        return true
    }

    fun stopDock() {
        context.startService(DockService.stopIntent(context))
        // The flag is cleared at once, without waiting for the service to stop.
        _uiState.update { it.copy(dockRunning = false) }
    }

    fun updateSettings(settings: DockSettings) {
        // Compared before the update below, because afterwards both sides would hold the new
        // value.
        val iconPackChanged = _uiState.value.settings.iconPack != settings.iconPack
        _uiState.update { it.copy(settings = settings) }
        viewModelScope.launch {
            // Settings are saved first. Apps are reloaded only when the pack name changed, so
            // other edits skip the catalog reload.
            prefsRepository.setSettings(settings)
            if (iconPackChanged) {
                val pack = settings.iconPack
                    ?.takeIf { it.isNotBlank() }
                    ?.let { iconPackManager.load(it) }
                val apps = appCatalog.loadApps(pack)
                _uiState.update { it.copy(apps = apps) }
            }
            if (_uiState.value.dockRunning && OverlayPermission.canDraw(context)) {
                ContextCompat.startForegroundService(context, DockService.startIntent(context))
            }
        }
    }

    fun togglePin(packageName: String) {
        _uiState.update { state ->
            state.copy(
                pinned = if (packageName in state.pinned) state.pinned - packageName
                else state.pinned + packageName
            )
        }
        persist()
    }

    fun movePinned(packageName: String, forward: Boolean) {
        _uiState.update { state ->
            val list = state.pinned.toMutableList()
            val index = list.indexOf(packageName)
            if (index < 0) return@update state
            // Swaps the package with its neighbour. Moving "b" backward in ["a","b","c"] gives
            // ["b","a","c"]. Moving "c" forward gives target 3, which is outside indices, so the
            // list is left as it was.
            val target = if (forward) index + 1 else index - 1
            if (target !in list.indices) return@update state
            val tmp = list[target]
            list[target] = list[index]
            list[index] = tmp
            state.copy(pinned = list)
        }
        persist()
    }

    fun launch(packageName: String) {
        val intent = appCatalog.launchIntentFor(packageName)
        if (intent != null) {
            context.startActivity(intent)
        } else {
            Toast.makeText(context, "App is no longer available", Toast.LENGTH_SHORT).show()
            // Toggles the pin, which drops the package when it is currently pinned.
            togglePin(packageName)
        }
    }

    private fun persist() {
        // Reads the list before launching, so the saved list is the one produced by the caller's
        // update.
        val pinned = _uiState.value.pinned
        viewModelScope.launch { prefsRepository.setPinned(pinned) }
    }
}
