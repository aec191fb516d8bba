package com.raltevo.android.vhbuildertools.auth

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.navigation.fullScreenErrorText

/** The full-screen error of a biometric setup the device refused: open the device settings, or cancel. */
@Composable
fun FullScreenErrorHelp(onCancel: () -> Unit, onOpenSettings: () -> Unit) = fullScreenErrorText(
    title = "Biometrics couldn't be set up.",
    body = "Check the biometrics and screen lock in your device settings, then try again.",
    messageCode = "",
    primaryButtonText = "Open settings",
    primaryAction = onOpenSettings,
    closeAction = onCancel,
)
