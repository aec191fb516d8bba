package com.raltevo.android.vhbuildertools.components

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.navigation.fullScreenErrorText

/** The full-screen error (navigation's fullScreenErrorText) in the form the sign-on screens call. */
@Composable
fun ErrorScreen(
    title: String,
    body: String,
    messageCode: String,
    primaryButtonText: String,
    primaryAction: () -> Unit,
    closeAction: () -> Unit,
) = fullScreenErrorText(title, body, messageCode, primaryButtonText, primaryAction, closeAction)
