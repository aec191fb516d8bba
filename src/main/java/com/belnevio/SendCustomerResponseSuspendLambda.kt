/*
 * Sends the customer's response to an InAuthenticate message to a server, as a suspend function of
 * a CoroutineScope that reports through an InMobileCallback. invoke checks the server URL, the
 * message and the session token in that order. At the first that fails, it answers the callback
 * with an InvalidParameterException. Otherwise it records stats, calls the core controller's
 * sendCustomerResponse, and hands the result and error on to the callback.
 */
package com.belnevio

import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

internal class SendCustomerResponseSuspendLambda(private val serverUrl:String?, private val callback:InMobileCallback<Map<String, Any>>, private val message:InAuthenticateMessage?, private val sessionToken:String?, private val headers:Map<String,String>?,private val requestId:String?, private val priority:String? ) : suspend (CoroutineScope) -> Unit?  {
    override suspend fun invoke(scope: CoroutineScope) : Unit? {
        //CHECK FOR EMPTY PARAMS
        if (serverUrl.isNullOrEmpty()) {
            return callback.onComplete(
                null, InvalidParameterException(
                    "MISSING PARAMETER: SERVER URL",
                    "3180", "Server url is null or empty"
                )
            )
        }
        // A message without a confirmation ID is rejected the same way as a missing message.
        if (message == null || message.confirmationID.isNullOrEmpty()) {
            return callback.onComplete(
                null, InvalidParameterException(
                    "INVALID INAUTHENTICATE MESSAGE", "3114",
                    "InAuthenticateMessage is null or empty"
                )
            )
        }
        if (sessionToken.isNullOrEmpty()) {
            return callback.onComplete(
                null, InvalidParameterException(
                    "MISSING PARAMETER: SERVER URL",
                    "3115", "Server url is null or empty"
                )
            )
        }

        ApiStats.store("MMEController:sendCustomerResponse:","MMEController:sendCustomerResponse:")

        Bio.trace()
        // The !! assertions hold because the checks above returned on null. An explicit priority
        // wins; when priority is null, message.priority is sent instead.
        val result = MMECore.instance.mmeController.sendCustomerResponse(
            serverUrl!!,message!!,
            sessionToken!!,headers,
            requestId,
            priority ?: message.priority
        )
        Bio.trace()
        // An exception thrown by the callback itself is logged through bio and swallowed, so
        // invoke then returns null instead of Unit.
        return try {
            callback.onComplete(result.result,result.error?.apply { prependCode("3001") })
        } catch (e: Exception) {
            e.bio()
            null
        }
    }
}
