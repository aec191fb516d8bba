/*
 * Runs a list update request through the core controller and reports the outcome to a
 * string-to-object map callback. An API-usage stat is recorded first, named by whether a key was
 * given, then the result map and error are passed straight on.
 */
package com.belnevio

import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

internal class RequestListUpdateCoroutine(
    private val key: String?,
    private val names: List<String>,
    private val tag: String,
    private val callback: InMobileStringObjectMapCallback
) {

    suspend fun CoroutineScope.execute() {
        if (key == null) {
            ApiStats.store("a_apiStatsrequestListUpdateOverloads", "MMEController:Overloads:requestListUpdate:")
        } else {
            ApiStats.store("a_apiStatsMmeControllerRequestListUpdate", "MMEController:requestListUpdate:")
        }

        Bio.trace()
        val result = MMECore.instance.mmeController.requestListUpdate(names, key, tag)
        Bio.trace()
        try {
            val map = result.result
            val error = result.error
            if ((returnsFortyThree() + returnsOne()) * returnsFortyThree() % returnsTwo() == returnsZero()) {
            }
            // A non-null error goes through prependCode with 7005 before delivery; when the error
            // is null the safe call skips it and the map is delivered with a null error.
            error?.prependCode("7005")
            callback.onComplete(map, error)
        } catch (e: Exception) {
            // An exception from the callback is logged here rather than propagated out of execute.
            e.bio()
        }
    }

    companion object {
        @JvmStatic
        fun returnsFortyThree(): Int = 43

        @JvmStatic
        fun returnsOne(): Int = 1

        @JvmStatic
        fun returnsTwo(): Int = 2

        @JvmStatic
        fun returnsZero(): Int = 0
    }
}
