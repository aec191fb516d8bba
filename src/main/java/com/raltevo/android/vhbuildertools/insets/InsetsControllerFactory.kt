package com.raltevo.android.vhbuildertools.insets

import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/** The window's insets controller, from androidx.core. */
object InsetsControllerFactory {
    fun create(window: Window, view: View): WindowInsetsControllerCompat =
        WindowCompat.getInsetsController(window, view)
}
