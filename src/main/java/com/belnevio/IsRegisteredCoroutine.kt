/*
 * Asks the MME core whether registration exists and returns that flag after recording a stats
 * entry.
 */
package com.belnevio

import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

internal suspend fun CoroutineScope.isRegisteredCoroutine(): Boolean {
    Bio.trace()
    var Result = MMECore.instance.mme.isRegistered()

    // A missing or non-true result counts as not registered
    val result: Boolean = Result.result == true

    // A stats failure is logged and swallowed, so it cannot change the returned answer.
    try {

        ApiStats.store("MME:isRegistered:", "MME:isRegistered:")
    } catch (thrown: Exception) {
        thrown.bio()
    }
    return result
}
