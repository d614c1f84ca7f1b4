/*
 * Draws one cell of a lazy app grid. The cell index picks an entry from items, which is cast to
 * LaunchableApp. Its pin status is read from the current UI state, and AppGridItem is shown with a
 * callback that toggles the pin through the view model. Change flags let an unchanged cell be
 * skipped, and the callback is stored in the composition so one instance outlives recompositions.
 */
package com.brirozo.app.ui.setup

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.brirozo.app.catalog.LaunchableApp
import kotlin.jvm.internal.Lambda

class AppGridItemContent(
    private val items: List<Any?>,
    private val viewModel: SetupViewModel,
    private val state: State<SetupUiState>
) : Lambda<Unit>(4), Function4<LazyGridItemScope, Int, Composer, Int, Unit> {

    override fun invoke(scope: LazyGridItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C464@19670L22:LazyGridDsl.kt#7791vq")

        // Record whether the scope and index arguments changed since the last composition
        var localChanged = changed
        // When the caller left these bits unset, the composer is asked and 4 (changed) or 2 (same)
        // is recorded for the scope; the index is handled the same way with 32 or 16.
        if ((changed and 6) == 0) {
            localChanged = localChanged or if (composer.changed(scope)) 4 else 2
        }
        if ((changed and 48) == 0) {
            localChanged = localChanged or if (composer.changed(index)) 32 else 16
        }

        // Skipping needs the masked flags to equal exactly 146. For example, an unchanged scope
        // (2) plus an unchanged index (16) plus the incoming 128 bit, with bit 1 clear, gives 146
        // and skips if the composer allows it.
        if ((localChanged and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    699646206,
                    localChanged,
                    -1,
                    "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:464)"
                )
            }

            // An index outside items, or an entry that is not a LaunchableApp, throws here.
            val app = items[index] as LaunchableApp
            composer.startReplaceGroup(756894334)
            // Reading state.value during composition subscribes this cell, so a change in the
            // pinned set recomposes it.
            val isPinned = state.value.pinned.contains(app.packageName)

            composer.startReplaceGroup(-1222505846)
            val inputsChanged = composer.changedInstance(viewModel) or composer.changedInstance(app)
            var rememberedValue = composer.rememberedValue()
            // The toggle callback is rebuilt only on first composition or when the view model or
            // app instance differs; the surrounding group keeps its slot position stable.
            if (inputsChanged || rememberedValue === Composer.Empty) {
                rememberedValue = TogglePinAction(viewModel, app)
                composer.updateRememberedValue(rememberedValue)
            }
            @Suppress("UNCHECKED_CAST")
            val onTogglePin = rememberedValue as Function0<Unit>
            composer.endReplaceGroup()

            AppGridItem(app, isPinned, onTogglePin, composer, 8)

            composer.endReplaceGroup()

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
