/*
 * Unregisters along two paths. One passes a registration string to the controller and reports a
 * map result. The other asks the core to unregister and reports its result as a byte array. Each
 * stores an API stat, tags any error with its own code (7001 or 6010) and delivers the result and
 * error in one onComplete call, logging exceptions instead of rethrowing them.
 */
package com.belnevio

import android.content.pm.PackageManager
import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.utilities.ApiStats
import com.belnevio.sse.logging.Bio

private class UnregisterCoroutine internal constructor(
    private val registration: String,
    private val callback: InMobileCallback<Map<String, Any>?>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        ApiStats.store("a_apiStatsMMEControllerUnregister","MMEController:unregister:")
        val result =
            MMECore.instance.mmeController.unregister(registration)
        // Only the callback delivery is guarded: NameNotFoundException is ignored silently, while
        // other exceptions are logged.
        try {
            val error = result.error
            error?.prependCode("7001")
            callback.onComplete(result.result, error)
        } catch (bug: PackageManager.NameNotFoundException) {
        } catch (e: Exception) {
            e.bio()
        }
    }
}

internal class UnRegisterCoroutine(private val callback: InMobileByteArrayCallback){

    /**
     * As a member extension, this can be called only where both this instance and a CoroutineScope
     * are in receiver scope.
     */
    suspend fun CoroutineScope.invoke(){
        Bio.trace()
        // A failure while storing the stat is logged and does not stop the unregister call.
        try {
            ApiStats.store("MME:unRegister:", "MME:unRegister:")
        } catch (e: Exception){
            e.bio()
        }

        val response = MMECore.instance.mme.unRegister()
        Bio.trace()
        try {
            // The cast to ByteArray? throws if the result is non-null and of another type; that
            // exception is caught below and logged.
            callback.onComplete(
                response.result as ByteArray?,
                response.error?.apply { prependCode("6010") }
            )
        } catch (e: Exception){
            e.bio()
        }
    }
}
