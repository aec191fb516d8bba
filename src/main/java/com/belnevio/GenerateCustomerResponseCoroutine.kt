/*
 * Forwards a message to the MME core to build a customer-response payload, then delivers the
 * payload or its error through the callback.
 */
package com.belnevio

import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

internal suspend fun CoroutineScope.generateCustomerResponseCoroutine(
    message: InAuthenticateMessage?,
    callback: InMobileCallback<ByteArray>,
    callbackUrl: String,
    audience: String,
    fallback: String,
) {
    // A null message is reported as a parameter error before the MME is touched, so no stats are
    // stored for it.
    if (message == null) {
        val error = InvalidParameterException(
            "MISSING_PARAMETER : MESSAGES",
            "25282",
            "Message is null or empty"
        )

        callback.onComplete(
            null,
            error
        )
        return
    }

    Bio.trace()
    val mme = MMECore.instance.mme
    val result = mme.generateCustomerResponsePayload(message!!, callbackUrl, audience, fallback)
    Bio.trace()
    ApiStats.store("MME:generateCustomerResponsePayload:",
        "MME:generateCustomerResponsePayload:")

    Bio.trace()
    // Only callback delivery is guarded here; an exception from payload generation propagates to
    // the caller.
    try {

        callback.onComplete(result.result, result.error?.apply {
            prependCode("4006")
        })
    } catch (thrown: Exception) {
        thrown.bio()
    }
}
