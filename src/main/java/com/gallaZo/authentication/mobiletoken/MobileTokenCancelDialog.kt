package com.gallazo.authentication.mobiletoken

import com.gallazo.authentication.biometrics.ConfirmationDialogText

/** The text of the dialog that asks before mobile token setup is cancelled. */
fun getMobileTokenCancelDialogText(): ConfirmationDialogText = ConfirmationDialogText(
    title = "Cancel mobile token setup?",
    body = "If you cancel, mobile token setup will not be complete. You can set up mobile token later.",
)
