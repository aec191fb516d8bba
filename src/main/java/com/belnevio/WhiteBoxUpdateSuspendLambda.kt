/*
 * Rejects a blank name or empty data by throwing, then passes both, with a fresh array of the
 * policies, to the core's whitebox update. On success it records a usage stat and returns the
 * result as a String; otherwise it throws the core's error.
 */
package com.belnevio

import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

suspend fun WhiteBoxUpdateSuspendLambda(
    name: String?,
    data: ByteArray?,
    policies: Array<out WhiteboxPolicy>
): String {
    if (name == null || name.isBlank()) {
        "MISSING_PARAMETER : NAME".let {
            Bio.trace()
            throw InvalidParameterException(it, "1360", "Name is null or empty")
        }
    }
    if (data == null || data.isEmpty()) {
        "MISSING_PARAMETER : DATA".let {
            Bio.trace()
            throw InvalidParameterException(it, "1361", "Data is null or empty")
        }
    }

    Bio.trace()
    val outcome = MMECore.instance.mme.whiteBoxUpdateItem(name, data, arrayOf(*policies))

    return if (outcome.isSuccess && outcome.result != null) {
        Bio.trace()
        val result = outcome.result as String
        // A failure to record the stat is only logged, so the result is still returned.
        try {
            ApiStats.store("MME:whiteBoxUpdateItem:","MME:whiteBoxUpdateItem:")
        } catch (e: Exception) {
            e.bio()
        }
        result
    } else {
        Bio.trace()
        // Code 6016 is prepended to the core's error before it is thrown.
        throw outcome.error?.apply { prependCode("6016") }!!
    }
}
