/*
 * Asks the MME core whether the given device token has been updated, then records an API statistic
 * for the call.
 */
package com.belnevio

import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

internal class DeviceTokenUpdatedCheck(private val token: String) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean = let {
        Bio.trace()
        val response = MMECore.instance.mme.isDeviceTokenUpdated(token)

        // A null result and a false result both count as not updated.
        response.result == true
    }.also {
        // Stats are stored after the check, and their failures are only logged, so they never
        // change the returned value.
        try {
            ApiStats.store("MME:isDeviceTokenUpdated:", "MME:isDeviceTokenUpdated:")
        } catch (e: Exception) {
            e.bio()
        }
    }
}
