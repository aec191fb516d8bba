/*
 * Sends a device token and platform to the shared MMECore controller after storing an API stat,
 * then hands the result and any error, after prependCode("3008"), to the callback.
 */
package com.belnevio

import android.content.pm.PackageManager
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

suspend fun updateDeviceToken(token: String, platform: String?, callback: InMobileCallback<Map<String, Any>>) {
    ApiStats.store("MMEController:updateDeviceToken:", "MMEController:updateDeviceToken:")
    Bio.trace()
    // A null platform makes platform!! throw NullPointerException here, outside the try, so it
    // reaches the caller and the callback is never called.
    val result = MMECore.instance.mmeController.updateDeviceToken(token, platform!!)
    Bio.trace()
    try {
        val map = result.result
        val error = result.error
        error?.prependCode("3008")
        // The result is handed on unchecked, as the callback's raw type.
        @Suppress("UNCHECKED_CAST")
        (callback as InMobileCallback<Any?>).onComplete(map, error)
    } catch (e: PackageManager.NameNotFoundException) {
    } catch (e: Exception) {
        e.bio()
    }
}

private fun two(): Int {
    return 2
}

private fun seventyFour(): Int {
    return 74
}

private fun one(): Int {
    return 1
}

private fun zero(): Int {
    return 0
}
