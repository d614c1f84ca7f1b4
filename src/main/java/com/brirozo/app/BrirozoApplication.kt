package com.brirozo.app

import dagger.hilt.android.HiltAndroidApp

/** The Hilt application: its base builds the singleton component the app and dock inject from. */
@HiltAndroidApp
class BrirozoApplication : Hilt_BrirozoApplication()
