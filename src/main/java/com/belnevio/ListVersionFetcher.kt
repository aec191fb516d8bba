/*
 * Fetches a list's version string from the MME core, checking the list type first and recording an
 * API statistic once a version is returned.
 */
package com.belnevio

import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

internal class ListVersionFetcher(private val listType: String?) {
    suspend operator fun invoke(
        scope: CoroutineScope
    ): String {
        // A null or blank type throws code 1235 before any core call is made.
        if (listType.isNullOrBlank()) {
            Bio.trace()
            throw InvalidParameterException(
                "MISSING_PARAMETER : LIST_TYPE", "1235", "ListType is null or empty"
            )
        }

        return let { _ ->
            Bio.trace()
            val result = MMECore.instance.mme.getListVersion(listType!!)

            // A success flag with a null result also takes the error branch, which prepends 6008
            // to the core's error and rethrows it.
            if (result.isSuccess && result.result != null) {
                Bio.trace()
                result.result as String
            } else {
                Bio.trace()
                val error = result.error
                error?.prependCode("6008")
                throw error!!
            }
        }.also {
            try {
                ApiStats.store("MME:getListVersion:", "MME:getListVersion:")
            } catch (e: Exception) {
                e.bio()
            }
        }
    }
}
