package com.raltevo.android.vhbuildertools.auth

/** Texts the sign-on screens share. */
object AuthStrings {
    /** The second line of the sign-on button of the signed-off screen. */
    fun subtitle(): String = "to Vantage"

    // The enter-code (secure validation) screen's analytics id and test tags
    fun screenId(): String = "SVEnterCode"
    fun codeInputDescription(): String = "SVEnterCode_CodeInput"
    fun sendNewCodeDescription(): String = "SVEnterCode_SendNewCode"
    fun verifyDescription(): String = "SVEnterCode_Verify"
    fun tryAnotherMethodDescription(): String = "SVEnterCode_TryAnotherMethod"
    fun backButtonTag(): String = "SVEnterCode_Back"
    fun closeButtonTag(): String = "SVEnterCode_Close"

    // The biometrics offer's analytics name
    const val biometricChoiceReminderShown: String = "BiometricChoiceReminderShown"
}
