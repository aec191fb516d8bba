/*
 * Fetches pending messages for a caller-supplied callback along two paths. One asks the controller
 * for messages from a server URL. The other asks the core for a pending-messages request as bytes.
 * Both record an API stat, tag any error with a path-specific code and deliver the result and
 * error together in one onComplete call.
 */
package com.belnevio

import android.content.pm.PackageManager
import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

private class PendingMessagesCoroutine internal constructor(
    private val serverUrl: String?,
    private val callback: InMobileCallback<List<InAuthenticateMessage>?>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A null URL ends the call here with code 3180, before any stat is stored or the
        // controller is reached.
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
        // The try wraps only the callback delivery, so an exception thrown by the callback lands
        // here: a NameNotFoundException is dropped silently, and any other is logged via bio().
        try {
            val error = result.error
            // Prefixing 3008 marks the error as coming from this path; a null error stays null and
            // is passed on as such.
            error?.prependCode("3008")
            callback.onComplete(result.result, error)
        } catch (bug: PackageManager.NameNotFoundException) {
        } catch (e: Exception) {
            e.bio()
        }
    }

}

internal suspend fun CoroutineScope.pendingMessagesCoroutine(callback: InMobileCallback<ByteArray>) {
    Bio.trace()
    val result = MMECore.instance.mme.generatePendingMessagesRequest()
    Bio.trace()
    ApiStats.store(
        "MME:generatePendingMessagesRequest:",
        "MME:generatePendingMessagesRequest:"
    )

    Bio.trace()
    try {

        // apply tags the error with 4013 and still hands that same error object to the callback.
        callback.onComplete(result.result, result.error?.apply {
            prependCode("4013")
        })
    } catch (thrown: Exception) {
        thrown.bio()
    }
}
