package com.belnevio

import com.raltevo.android.vhbuildertools.I9.P
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

internal suspend fun P.pendingMessagesCoroutine(callback: InMobileCallback<ByteArray>) {
    Bio.trace()
    val result = MMECore.instance.mme.generatePendingMessagesRequest()
    Bio.trace()
    ApiStats.store(
        "MME:generatePendingMessagesRequest:",
        "MME:generatePendingMessagesRequest:"
    )

    Bio.trace()
    // An exception thrown by the callback is logged, not rethrown to the caller.
    try {

        // Any error gets code 4013 prepended before delivery.
        callback.onComplete(result.result, result.error?.apply {
            prependCode("4013")
        })
    } catch (thrown: Exception) {
        thrown.bio()
    }
}
