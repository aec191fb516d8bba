/*
 * Destroys a whitebox item through the MMECore singleton, either from an IMMEController extension
 * or from an internal class run inside a CoroutineScope. Both pass the name and a copied policies
 * array to the core, then return its result string or prepend their own code to the core error and
 * rethrow it.
 */
package com.belnevio

import com.belnevio.sse.core.MMECore
import com.belnevio.sse.mmecontroller.IMMEController
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats
import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.ext.bio

public suspend fun IMMEController.whiteboxDestroyItem(item: String, policies: Array<WhiteboxPolicy>): String {

    ApiStats.store("a_apiStatsMMEControllerwhiteBoxDestroyItem",
            "MMEController:whiteBoxDestroyItem:");
    Bio.trace();

    val result = MMECore
            .instance
            .mmeController
            .whiteBoxDestroyItem(item, arrayOf(*policies))

    // Success needs both the flag and a non-null result; otherwise code 7014 is prepended to the
    // core error.
    return if (result.isSuccess && result.result != null) {
        Bio.trace();
        result.result!!
    } else {
        Bio.trace();
        val error = result.error
        error?.prependCode("7014")
        throw error!!
    }

}

internal class WhiteBoxDestroyItemCoroutine(
    private val itemName : String?,
    private val policies : Array<WhiteboxPolicy>
) {

    suspend fun CoroutineScope.invoke(): String? {
        // A null or blank name is rejected with code 1394 before the core is reached.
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
            arrayOf(*policies)
        )
        if (!response.isSuccess || response.result == null) {
            Bio.trace()
            throw response.error?.apply { prependCode("6018") }!!
        }
        Bio.trace()
        val value = response.result as String
        // A failure to store statistics is only logged, so it never turns a successful destroy
        // into an error.
        try {
            ApiStats.store("MME:whiteBoxDestroyItem:", "MME:whiteBoxDestroyItem:")
        } catch (e: Exception){
            e.bio()
        }
        return value
    }
}
