/*
 * Composes the dock settings card inside a lazy grid item. It feeds the card the settings,
 * usage-access flag and icon packs from the current UI state, plus the expanded flag from a shared
 * MutableState. Three callbacks are built and kept in the composition: one flips the expanded
 * flag, one forwards new DockSettings to the view model, and one opens the usage-access settings
 * screen through the activity result launcher. Each callback is recreated only when the objects it
 * captures change, and the remember groups must run in the same order on every composition.
 */
package com.brirozo.app.ui.setup

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.brirozo.app.data.prefs.DockSettings
import com.brirozo.app.permission.UsagePermission

internal class DockSettingsItem(
   private val settingsExpanded: MutableState<Boolean>,
   private val viewModel: SetupViewModel,
   private val usageLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
   private val context: Context,
   private val state: State<SetupUiState>
) : Function3<LazyGridItemScope, Composer, Int, Unit> {
   override fun invoke(scope: LazyGridItemScope, composer: Composer, changed: Int) {
      // The body runs unless bit 16 is set with bit 1 clear and the composer is skipping. For
      // example, changed = 16 skips, while 17 or 0 composes.
      if ((changed and 17) != 16 || !composer.skipping) {
         if (isTraceInProgress()) {
            traceEventStart(-1317562962, changed, -1, "com.brirozo.app.ui.setup.SetupScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SetupScreen.kt:145)")
         }

         val settings = state.value.settings
         val usageGranted = state.value.usageGranted
         val iconPacks = state.value.iconPacks
         // Reading the value here makes this item recompose whenever the toggle callback below
         // flips it.
         val expanded = this.settingsExpanded.value
         composer.startReplaceGroup(-1222543766)
         // changed compares the state holder by equality, whereas the later groups use
         // changedInstance, which compares by identity.
         var inputsChanged = composer.changed(this.settingsExpanded)
         var remembered = composer.rememberedValue()
         if (inputsChanged || remembered === Composer.Empty) {
            remembered = { settingsExpanded.value = !settingsExpanded.value }
            composer.updateRememberedValue(remembered)
         }

         @Suppress("UNCHECKED_CAST")
         val onToggleExpanded = remembered as Function0<Unit>
         composer.endReplaceGroup()
         composer.startReplaceGroup(-1222541445)
         inputsChanged = composer.changedInstance(this.viewModel)
         remembered = composer.rememberedValue()
         if (inputsChanged || remembered === Composer.Empty) {
            remembered = UpdateSettingsFunction(this.viewModel)
            composer.updateRememberedValue(remembered)
         }

         @Suppress("UNCHECKED_CAST")
         val onUpdateSettings = remembered as Function1<DockSettings, Unit>
         composer.endReplaceGroup()
         composer.startReplaceGroup(-1222539421)
         // A different launcher or a different context instance replaces the callback.
         inputsChanged = composer.changedInstance(this.usageLauncher) or composer.changedInstance(this.context)
         remembered = composer.rememberedValue()
         if (inputsChanged || remembered === Composer.Empty) {
            remembered = { launchUsageSettings(usageLauncher, context) }
            composer.updateRememberedValue(remembered)
         }

         composer.endReplaceGroup()
         @Suppress("UNCHECKED_CAST")
         val onOpenUsageSettings = remembered as Function0<Unit>
         DockSettingsCard(settings, usageGranted, iconPacks, expanded, onToggleExpanded, onUpdateSettings, onOpenUsageSettings, composer, 0)
         if (isTraceInProgress()) {
            traceEventEnd()
         }

      } else {
         composer.skipToGroupEnd()
      }
   }

   /**
    * Starts the intent that UsagePermission builds for this context; the outcome is delivered to
    * the launcher's registered result callback.
    */
   private fun launchUsageSettings(launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, context: Context) {
      launcher.launch(UsagePermission.settingsIntent(context))
   }
}
