/*
 * Closed set of error kinds, each a singleton object holding a code that view models append to
 * error-screen routes.
 */
package com.gallazo.authentication.nativetokenvalidation.screens

import androidx.annotation.Keep

@Keep
sealed class ErrorType(val code: String) {
    @Keep
    object SystemError : ErrorType("VMOB7013")

    @Keep
    object AccessSuspended : ErrorType("VMOB1161")

    @Keep
    object PinSetupFailed : ErrorType("VMOB1224")

    @Keep
    object Unknown : ErrorType("UNKNOWN")
}
