/*
 * Bound reference to SetupViewModel.launch taking one String. invoke casts the stored receiver, so
 * a receiver of another type fails only when first called.
 */
package com.brirozo.app.ui.setup

import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class LaunchFunction(model: Any) :
   FunctionReferenceImpl(1, model, SetupViewModel::class.java, "launch", "launch(Ljava/lang/String;)V", 0),
   Function1<String, Unit> {
   override fun invoke(p0: String) {
      (this.receiver as SetupViewModel).launch(p0)
   }
}
