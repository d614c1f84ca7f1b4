/*
 * Zero-argument callback fixed to one app; it asks the view model to toggle the pin for that app's
 * package name.
 */
package com.brirozo.app.ui.setup

import com.brirozo.app.catalog.LaunchableApp

internal class TogglePinAction(private val viewModel: SetupViewModel, private val app: LaunchableApp) : Function0<Unit> {
   override fun invoke() {
      this.viewModel.togglePin(this.app.packageName)
   }
}
