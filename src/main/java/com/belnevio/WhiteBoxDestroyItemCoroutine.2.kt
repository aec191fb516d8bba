package com.belnevio

import com.raltevo.android.vhbuildertools.I9.P
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

internal class WhiteBoxDestroyItemCoroutine(
    private val itemName : String?,
    private val policies : Array<WhiteboxPolicy>
) {

    /**
     * A null or blank name is rejected before the core is called. A failed call or a null result
     * throws the core error.
     */
    suspend fun P.invoke(): String? {
        if (itemName.isNullOrBlank()) {
            Bio.trace()
            throw InvalidParameterException(
                "MISSING_PARAMETER : NAME",
                "1394",
                "Name is null or empty"
            )
        }
        Bio.trace()
        val response = MMECore.instance.mme.whiteBoxDestroyItem(
            itemName,
            *policies
        )
        if (!response.isSuccess || response.result == null) {
            Bio.trace()
            // "6018" is added to the front of the error code, which sets this failure apart from
            // read failures.
            throw response.error?.apply { prependCode("6018") }!!
        }
        Bio.trace()
        val value = response.result as String
        // A failure to store stats is only logged, so the destroy result is still returned.
        try {
            ApiStats.store("MME:whiteBoxDestroyItem:", "MME:whiteBoxDestroyItem:")
        } catch (e: Exception){
            e.bio()
        }
        return value
    }
}
