/*
 * Bound two-argument reference to SetupViewModel.movePinned. It forwards a String and a Boolean to
 * the receiver, which is cast from the model given at construction.
 */
package com.brirozo.app.ui.setup

import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class MovePinnedFunction(model: Any) :
   FunctionReferenceImpl(
      2, model, SetupViewModel::class.java, "movePinned", "movePinned(Ljava/lang/String;Z)V", 0
   ),
   Function2<String, Boolean, Unit> {
   override fun invoke(p0: String, p1: Boolean) {
      (this.receiver as SetupViewModel).movePinned(p0, p1)
   }
}
