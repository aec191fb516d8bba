package com.gallaZo.vantage

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/** The app's Application: the root of the Hilt graph. */
@HiltAndroidApp(Application::class)
class VantageApp : Hilt_VantageApp()
