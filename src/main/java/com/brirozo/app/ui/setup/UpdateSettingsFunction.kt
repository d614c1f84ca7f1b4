/*
 * Bound one-argument reference to SetupViewModel.updateSettings that forwards a whole DockSettings
 * value to the receiver given at construction.
 */
package com.brirozo.app.ui.setup

import com.brirozo.app.data.prefs.DockSettings
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class UpdateSettingsFunction(model: Any) :
   FunctionReferenceImpl(
      1,
      model,
      SetupViewModel::class.java,
      "updateSettings",
      "updateSettings(Lcom/brirozo/app/data/prefs/DockSettings;)V",
      0), Function1<DockSettings, Unit> {
   /**
    * The receiver is cast on every call, so a model that is not a SetupViewModel fails here rather
    * than at construction.
    */
   override fun invoke(p0: DockSettings) {
      (this.receiver as SetupViewModel).updateSettings(p0)
   }
}
