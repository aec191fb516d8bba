/*
 * Fetches the root-detection state from the shared MMECore controller, refreshed if asked, and
 * passes the RootLog and any error to the callback after storing an API-usage stat.
 */
package com.belnevio

import android.content.pm.PackageManager
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

suspend fun getRootDetectionState(refresh: Boolean, callback: InMobileRootLogCallback) {
    ApiStats.store("a_apiStatsgetRootDetectionState", "MMEController:getRootDetectionState:")
    Bio.trace()
    val result = MMECore.instance.mmeController.getRootDetectionState(refresh)
    Bio.trace()
    try {
        // A non-null result of another type throws ClassCastException here, which the generic
        // catch takes, so the callback is then never called.
        val rootLog = result.result as RootLog?
        val error = result.error
        error?.prependCode("7007")
        callback.onComplete(rootLog, error)
    } catch (e: PackageManager.NameNotFoundException) {
    } catch (e: Exception) {
        e.bio()
    }
}

private fun one(): Int {
    return 1
}

private fun zero(): Int {
    return 0
}

private fun two(): Int {
    return 2
}

private fun fiftyNine(): Int {
    return 59
}
