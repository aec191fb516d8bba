@file:JvmName("GlassboxEvents")
@file:JvmMultifileClass

package com.raltevo.android.vhbuildertools.events

import com.raltevo.android.vhbuildertools.logging2.LogManager

// The Glassbox error-screen event, apart from the other events so that it builds without their
// sign-on, experience and token types.

fun LogManager.displayError(screenId: String, errorCode: String, errorMsg: String) {
    logEvent(
        "VanMoDisplayError", mapOf(
            "screenID" to screenId,
            "errorCode" to errorCode,
            "errorMsg" to errorMsg
        )
    )
}
