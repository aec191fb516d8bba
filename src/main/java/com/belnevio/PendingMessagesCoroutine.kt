package com.belnevio

import android.content.pm.PackageManager
import com.raltevo.android.vhbuildertools.I9.P
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

private class PendingMessagesCoroutine internal constructor(
    private val serverUrl: String?,
    private val callback: InMobileCallback<List<InAuthenticateMessage>?>
) {
    suspend operator fun invoke(scope: P) {
        // A null URL goes back through the callback as error 3180, not as a throw. No stats entry
        // or request is made in that case.
        if (serverUrl == null) {
            callback.onComplete(
                null,
                InvalidParameterException(
                    "MISSING PARAMETER: SERVER URL",
                    "3180",
                    "Server url is null or empty"
                )
            )
            return
        }
        ApiStats.store(
            "MMEController:getPendingMessagesFromServer:",
            "MMEController:getPendingMessagesFromServer:"
        )
        Bio.trace()
        val result =
            MMECore.instance.mmeController.getPendingMessagesFromServer(
                serverUrl
            )
        Bio.trace()
        // Exceptions from prependCode or the callback stop here. NameNotFoundException is dropped,
        // and any other exception is logged via bio.
        try {
            val error = result.error
            error?.prependCode("3008")
            callback.onComplete(result.result, error)
        } catch (bug: PackageManager.NameNotFoundException) {
        } catch (e: Exception) {
            e.bio()
        }
    }

}
