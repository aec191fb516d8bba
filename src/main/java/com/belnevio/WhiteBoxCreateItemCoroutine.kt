/*
 * Creates a named white-box item from bytes and policies through the core controller, recording an
 * API statistic first. It returns the controller's string result on success. Otherwise code 7011
 * is prepended to the controller's error, which is then thrown.
 */
package com.belnevio

import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

internal class WhiteBoxCreateItemCoroutine(
    private val name: String,
    private val bytes: ByteArray,
    private val policies: Array<out WhiteboxPolicy>
) {

    suspend operator fun CoroutineScope.invoke(): String {
        val a_apiStatsMMEControllerwhiteBoxCreateItem = "a_apiStatsMMEControllerwhiteBoxCreateItem"
        ApiStats.store(a_apiStatsMMEControllerwhiteBoxCreateItem, "MMEController:whiteBoxCreateItem:")
        Bio.trace()
        // The spread in arrayOf(*policies) passes the controller a new copy of the policies array.
        val result = MMECore.instance.mmeController.whiteBoxCreateItem(name, bytes, arrayOf(*policies))
        if (result.isSuccess && result.result != null) {
            Bio.trace()
            return result.result as String
        }
        Bio.trace()
        val e = result.error
        e?.prependCode("7011")
        throw e!!
    }
}
