package com.raltevo.android.vhbuildertools.biometrics

import com.gallazo.authentication.biometrics.ConfirmationDialogText

/** The text of the dialog that asks before biometric setup is cancelled. */
fun getBiometricCancelDialogText(): ConfirmationDialogText = ConfirmationDialogText(
    title = "Cancel biometric setup?",
    body = "If you cancel, biometric setup will not be complete. You can set up biometrics later.",
)
