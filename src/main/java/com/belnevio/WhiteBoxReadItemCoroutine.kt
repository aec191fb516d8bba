/*
 * Reads a named white-box item via the shared core, returning its bytes and throwing on a blank
 * name or failed response.
 */
package com.belnevio

import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

internal class WhiteBoxReadItemCoroutine(
    private val itemName : String?,
    private val policies : Array<WhiteboxPolicy>
) {

    suspend fun CoroutineScope.invoke(): ByteArray? {
        if (itemName.isNullOrBlank()) {
            Bio.trace()
            // Null, empty or whitespace-only names fail here, before any core call.
            throw InvalidParameterException(
                "MISSING_PARAMETER : NAME",
                "1378",
                "Name is null or empty"
            )
        }
        Bio.trace()
        val response = MMECore.instance.mme.whiteBoxReadItem(
            itemName,
            arrayOf(*policies)
        )
        if (!response.isSuccess || response.result == null) {
            Bio.trace()
            // The response's error is rethrown with 6017 prepended to its code.
            throw response.error?.apply { prependCode("6017") }!!
        }
        Bio.trace()
        val value  = response.result as ByteArray
        // Stats failures are only logged, so the read value is still returned.
        try {
            ApiStats.store("MEManager:whiteBoxReadItem:", "MME:whiteBoxReadItem:")
        } catch (e: Exception){
            e.bio()
        }
        return value
    }

}
