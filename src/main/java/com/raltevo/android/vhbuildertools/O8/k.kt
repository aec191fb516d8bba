package com.raltevo.android.vhbuildertools.O8

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.DialogProperties
import com.raltevo.android.vhbuildertools.Y7.F2

/** The deposit's one-action notices under their short name: c tells that the check was deleted. */
object k {
    @Composable
    fun c(onDismiss: () -> Unit) = F2.f("The check was deleted.", DialogProperties(), "OK", onDismiss)
}
