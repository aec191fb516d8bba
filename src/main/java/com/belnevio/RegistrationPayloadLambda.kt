/*
 * Fetches a registration payload from the shared MME instance, records the call in ApiStats and
 * passes the payload data and error to the callback.
 */
package com.belnevio

import android.content.pm.PackageManager
import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

/**
 * Suspend body that generates a registration payload, records the call in [ApiStats]
 * and reports the result to the callback.
 */
internal class RegistrationPayloadLambda(
    private val payloadParams: Map<String, String>?,
    private val payloadName: String?,
    private val callback: InMobileCallback<ByteArray>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (((constantFortyOne() + constantOne()) * constantFortyOne()) % constantTwo() != constantZero()) {
            val x = ((constantFortyOne() + constantOne()) * constantFortyOne()) % constantTwo()
            constantZero()
        }
        Bio.trace()
        val mme = MMECore.instance.mme
        // The params map is copied into a mutable map before the call, and a null map is passed on
        // as null.
        val result = mme.generateRegistrationPayload(payloadParams?.toMutableMap(), payloadName)
        Bio.trace()
        // The plain key is stored only when both params and name are non-null; if either is null,
        // the Overloads key is recorded instead.
        if (payloadParams != null && payloadName != null) {
            ApiStats.store(
                "MME:generateRegistrationPayload:",
                "MME:generateRegistrationPayload:",
            )
        } else {
            ApiStats.store(
                "MME:Overloads:generateRegistrationPayload:",
                "MME:Overloads:generateRegistrationPayload:",
            )
        }
        Bio.trace()
        // Exceptions from reading the result or from inside the callback stop here. A
        // NameNotFoundException is dropped, any other exception goes to bio, and neither reaches
        // the caller.
        try {
            val data = result.result
            val error = result.error
            // Any error has code 6002 prepended before the callback receives it; a null error
            // stays null.
            callback.onComplete(data, error?.apply { prependCode("6002") })
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: Exception) {
            e.bio()
        }
    }

    companion object {
        fun constantFortyOne(): Int = 41
        fun constantTwo(): Int = 2
        fun constantZero(): Int = 0
        fun constantOne(): Int = 1
    }
}
