/*
 * Checks the server URL and custom log map, then has the MMECore controller send the custom log
 * with its tag and disclosures, and passes the response map and any error to the callback. A
 * failed check reports an InMobileException through the callback and returns before any stat is
 * stored or any send is made.
 */
package com.belnevio

import android.content.pm.PackageManager
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

suspend fun sendLogsCustom(serverUrl: String?, callback: InMobileStringObjectMapCallback, customLogMap: Map<String, String>?, logTag: String?, disclosures: Map<MMEConstants.DISCLOSURES, Boolean>?) {
    // A null URL and an empty one both give code 2137.
    if (serverUrl == null || serverUrl.length == 0) {
        callback.onComplete(null, InMobileException("MISSING PARAMETER : SERVER_URL", "2137", "ServerURL is null or empty"))
        return
    }
    if (customLogMap == null || customLogMap.isEmpty()) {
        callback.onComplete(null, InMobileException("MISSING_PARAMETER : CUSTOM_LOG", "2139", "CustomLogMap is null"))
        return
    }
    // The stat key depends only on whether a tag was given, and logTag is still passed on as it
    // is, null included.
    if (logTag == null) {
        ApiStats.store("a_apiStatsSendLogsCustomOverloads", "MMEController:sendLogsCustom:")
    } else {
        ApiStats.store("a_apiStatsMmeControllerSendCustomLogs", "MMEController:sendCustomLog:")
    }
    Bio.trace()
    val result = MMECore.instance.mmeController.sendCustomLog(customLogMap, logTag, serverUrl, disclosures)
    Bio.trace()
    try {
        @Suppress("UNCHECKED_CAST")
        val mapResponse = result.result as Map<String, Any>?
        val error = result.error
        error?.prependCode("7003")
        callback.onComplete(mapResponse, error)
    } catch (e: PackageManager.NameNotFoundException) {
    } catch (e: Exception) {
        e.bio()
    }
}

private fun one(): Int {
    return 1
}

private fun eightySeven(): Int {
    return 87
}

private fun zero(): Int {
    return 0
}

private fun two(): Int {
    return 2
}
