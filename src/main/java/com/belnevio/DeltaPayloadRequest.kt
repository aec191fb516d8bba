/*
 * Builds a delta request payload through the core engine from a selection list and request tag,
 * records the call in ApiStats, and gives the payload and any error to the byte-array callback. A
 * null or empty list is instead reported to the callback as an InvalidParameterException with code
 * 1215, and the function returns before the engine is called.
 */
package com.belnevio

import android.content.pm.PackageManager
import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

internal class DeltaPayloadRequest(
    private val selectionList: List<String>?,
    private val requestTag: String,
    private val callback: InMobileByteArrayCallback
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            if (selectionList.isNullOrEmpty()) {
                callback.onComplete(
                    null,
                    InvalidParameterException(
                        "MISSING_PARAMETER : REQUEST_SELECTION_LIST",
                        "1215",
                        "RequestSelectionList is null or empty"
                    )
                )
                return
            }
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: Exception) {
            e.bio()
        }

        Bio.trace()
        // The selection list is copied into a mutable list for the engine call.
        val result = com.belnevio.sse.core.MMECore.instance.mme.generateDeltaRequestPayload(
            selectionList!!.toMutableList(),
            requestTag
        )
        Bio.trace()
        ApiStats.store(
            "MME:generateDeltaRequestPayload:",
            "MME:generateDeltaRequestPayload:"
        )
        Bio.trace()
        try {
            val payload = result.result
            val error = result.error
            // Any engine error has code 6007 prepended before it reaches the callback.
            error?.prependCode("6007")
            callback.onComplete(payload, error)
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: Exception) {
            e.bio()
        }
    }
}
