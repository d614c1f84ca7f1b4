/*
 * Shows the setup screen in a Material theme, driven by one activity-scoped view model. The model
 * outlives configuration changes, and each resume asks it to refresh, so changes made in system
 * settings appear on return.
 */
package com.brirozo.app

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import com.brirozo.app.ui.setup.SetupScreen
import com.brirozo.app.ui.setup.SetupViewModel
import dagger.hilt.android.AndroidEntryPoint

/** The launcher activity: shows the setup screen, re-reading permission and dock state on resume. */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    private val viewModel: SetupViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                Surface { SetupScreen(viewModel) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshState()
    }
}
