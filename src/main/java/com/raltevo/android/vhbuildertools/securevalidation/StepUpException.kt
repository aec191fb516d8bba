/*
 * Carries a step-up failure's integer code and message text, returned through getErrorCode and
 * message.
 */
package com.raltevo.android.vhbuildertools.securevalidation

class StepUpException(private val errorCode: Int, private val errorMessage: String) : Throwable() {

    override val message: String
        get() = errorMessage

    fun getErrorCode():Int {
        return errorCode
    }
}
