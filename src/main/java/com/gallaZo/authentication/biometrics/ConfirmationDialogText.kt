package com.gallazo.authentication.biometrics

import androidx.annotation.Keep

/**
 * Confirmation dialog text.
 *
 * @param title The title of the dialog.
 * @param body The dialog message's body.
 * @param useAreYouSureText whether the dialog uses the "are you sure" text. Will default
 * to true.
 */
@Keep
data class ConfirmationDialogText(
    val title: String,
    val body: String,
    val useAreYouSureText: Boolean = true,
)
