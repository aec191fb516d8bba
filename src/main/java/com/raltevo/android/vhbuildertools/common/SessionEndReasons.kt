package com.raltevo.android.vhbuildertools.common

import com.raltevo.android.vhbuildertools.auth.RedirectRoutes

/** The reasons the step-up screens give SessionTimeoutManager.endSession. */
object SessionEndReasons {
    fun stepUpCancel() = RedirectRoutes.stepUpRedirect()

    fun stepUpSuccess() = "stepUpSuccess"
}
