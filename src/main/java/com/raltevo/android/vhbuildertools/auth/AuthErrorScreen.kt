package com.raltevo.android.vhbuildertools.auth

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.navigation.fullScreenErrorText

/** The full-screen error shown when the server has suspended the user's access during sign-on. */
@Composable
fun AuthErrorScreen(onBack: () -> Unit, onClose: () -> Unit) = fullScreenErrorText(
    title = "Access suspended",
    body = "For your security, your access has been suspended. Contact your administrator to restore it.",
    messageCode = "",
    primaryButtonText = "Back",
    primaryAction = onBack,
    closeAction = onClose,
)
