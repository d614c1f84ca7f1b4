/*
 * Composes the pinned-app strip as a lazy grid item, passing it the pinned apps from the current
 * UI state and three view-model callbacks: launch, move and toggle pin. Each callback is a bound
 * reference kept in the composition and rebuilt only when the view model instance changes, so the
 * strip receives the same objects across recompositions. The item is skipped when its change flags
 * and the composer allow it.
 */
package com.brirozo.app.ui.setup

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class PinnedStripItem(private val viewModel: SetupViewModel, private val state: State<SetupUiState>) :
   Function3<LazyGridItemScope, Composer, Int, Unit> {
   override fun invoke(scope: LazyGridItemScope, composer: Composer, changed: Int) {
      // The body is bypassed only when bit 16 is set, bit 1 is clear and the composer is skipping.
      if ((changed and 17) != 16 || !composer.skipping) {
         if (isTraceInProgress()) {
            traceEventStart(
               -1751526643, changed, -1, "com.brirozo.app.ui.setup.SetupScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SetupScreen.kt:156)"
            )
         }

         // Reading state.value here ties recomposition of the strip to changes in the UI state.
         val pinnedApps = this.state.value.pinnedApps
         // Each callback sits in its own group so their slots stay apart; reordering or removing
         // one would misalign the stored callbacks on the next composition.
         composer.startReplaceGroup(-1222531053)
         var inputsChanged = composer.changedInstance(this.viewModel)
         var remembered = composer.rememberedValue()
         if (inputsChanged || remembered === Composer.Empty) {
           remembered = LaunchFunction(this.viewModel)
            composer.updateRememberedValue(remembered)
         }

         @Suppress("UNCHECKED_CAST")
         val onLaunch = remembered as Function1<String, Unit>
         composer.endReplaceGroup()
         composer.startReplaceGroup(-1222529513)
         inputsChanged = composer.changedInstance(this.viewModel)
         remembered = composer.rememberedValue()
         if (inputsChanged || remembered === Composer.Empty) {
            remembered = MovePinnedFunction(this.viewModel)
           composer.updateRememberedValue(remembered)
         }

         @Suppress("UNCHECKED_CAST")
         val onMovePinned = remembered as Function2<String, Boolean, Unit>
         composer.endReplaceGroup()
         composer.startReplaceGroup(-1222527786)
         inputsChanged = composer.changedInstance(this.viewModel)
         remembered = composer.rememberedValue()
         if (inputsChanged || remembered === Composer.Empty) {
           remembered = TogglePinFunction(this.viewModel)
            composer.updateRememberedValue(remembered)
         }

         @Suppress("UNCHECKED_CAST")
         val onTogglePin = remembered as Function1<String, Unit>
         composer.endReplaceGroup()
         PinnedStrip(pinnedApps, onLaunch, onMovePinned, onTogglePin, composer, 0)
         if (isTraceInProgress()) {
            traceEventEnd()
         }

      } else {
         composer.skipToGroupEnd()
      }
   }
}
