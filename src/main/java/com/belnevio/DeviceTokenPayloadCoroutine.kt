package com.belnevio

import android.content.pm.PackageManager
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

/**
 * Generate binary payload for device token registration
 *
 * @param deviceToken The device token to register
 * @param callback Callback with ByteArray result and optional exception
 */
internal suspend fun deviceTokenPayloadCoroutine(
    deviceToken: String,
    callback: InMobileCallback<ByteArray>
) {
    Bio.trace()
    val result = MMECore.instance.mme.generateUpdateDeviceTokenPayload(deviceToken)
    Bio.trace()
    ApiStats.store("MME:generateUpdateDeviceTokenPayload:", "MME:generateUpdateDeviceTokenPayload:")

    Bio.trace()
    try {
        val payload = result.result
        var exception: InMobileException? = result.error
        // Only a present error gets the 4013 prefix; on success the callback receives the payload
        // and a null exception.
        exception?.prependCode("4013")
        // Exceptions thrown by the callback are logged here rather than reaching the caller's
        // coroutine.
        callback.onComplete(payload, exception)
    } catch (e: PackageManager.NameNotFoundException) {
    } catch (e1: java.lang.Exception) {
        e1.bio()
    }
}
