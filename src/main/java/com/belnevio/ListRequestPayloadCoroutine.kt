package com.belnevio

import android.content.pm.PackageManager
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

/**
 * Generate binary payload for list requests
 *
 * @param requestSelectionList List of requests to include in payload
 * @param esk Optional value passed on to the payload generator
 * @param callback Callback with ByteArray result and optional exception
 */
internal suspend fun listRequestPayloadCoroutine(
    requestSelectionList: List<String>?,
    esk: String?,
    callback: InMobileByteArrayCallback
) {
    // Validate input parameters
    if (requestSelectionList.isNullOrEmpty()) {
        // A null or empty list is rejected with code 1196 before the generator runs, so no payload
        // is built and no stats are stored.
        Bio.trace()
        try {
            callback.onComplete(
                null,
                InvalidParameterException(
                    "MISSING_PARAMETER : REQUEST_SELECTION_LIST",
                    "1196",
                    "RequestSelectionList is null or empty"
                )
            )
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e1: java.lang.Exception) {
            e1.bio()
        }
        return
    }

    Bio.trace()
    val result = MMECore.instance.mme.generateListRequestPayload(requestSelectionList.toMutableList(), esk)
    Bio.trace()
    ApiStats.store(
        "MME:generateListRequestPayload:",
        "MME:generateListRequestPayload:"
    )

    Bio.trace()
    try {
        val payload = result.result
        var exception: InMobileException? = result.error
        // Only a present error gets the 6006 prefix; success passes a null exception.
        exception?.prependCode("6006")
        // A throw from the callback is logged, not rethrown into the coroutine.
        callback.onComplete(payload, exception)
    } catch (e: PackageManager.NameNotFoundException) {
    } catch (e1: java.lang.Exception) {
        e1.bio()
    }
}
