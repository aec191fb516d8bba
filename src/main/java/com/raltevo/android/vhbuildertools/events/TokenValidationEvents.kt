@file:JvmName("GlassboxEvents")
@file:JvmMultifileClass

package com.raltevo.android.vhbuildertools.events

import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.gallazo.authentication.Message
import com.gallazo.authentication.nativetokenvalidation.network.TokenStatus

// The token-validation event of GlassboxEvents, in a file of its own so that the other events
// build without the token-validation types.

private const val logTag: String = "GlassboxMirror"

fun LogManager.tokenValidation(
    tokenType: String,
    status: TokenStatus,
    message: Message?
) {
    // A null message gives empty type and content strings, so all four keys are always present.
    val payload = mapOf(
        "tokenType" to tokenType,
        "status" to status.name,
        "messageType" to (message?.type ?: ""),
        "messageContent" to (message?.detail ?: "")
    )

    logInfo(logTag, "TokenValidation", payload)
    logEvent("TokenValidation", payload)
}
