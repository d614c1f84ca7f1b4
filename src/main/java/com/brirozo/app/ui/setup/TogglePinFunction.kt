/*
 * Bound one-argument reference to SetupViewModel.togglePin. Unlike the per-app action, the caller
 * supplies the package name on each call.
 */
package com.brirozo.app.ui.setup

import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class TogglePinFunction(model: Any) :
   FunctionReferenceImpl(
      1, model, SetupViewModel::class.java, "togglePin", "togglePin(Ljava/lang/String;)V", 0
   ), Function1<String, Unit> {
   override fun invoke(p0: String) {
      (this.receiver as SetupViewModel).togglePin(p0)
   }
}
