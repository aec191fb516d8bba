package com.raltevo.android.vhbuildertools.A7

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.constants.BootstrapError

/**
 * The short name SplashActivity shows its error screen by (as BootstrapError): the bootstrap error
 * screen, with the failed check ("feature" or "bootstrap") as its error code and the title as its
 * screen name.
 */
@Composable
fun c(message: String, title: String, onRetry: () -> Unit, onClose: () -> Unit) =
    BootstrapError(tryAgain = onRetry, onClose = onClose, errorCode = message, screen = title)
