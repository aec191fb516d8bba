/*
 * Wraps biometric authentication as a suspend function of a CoroutineScope. invoke records an API
 * stat, passes the application, activity, prompt info and callback to the core controller's
 * authenticate, and returns its Boolean result. Any other outcome rethrows the result's error,
 * tagged with code 7018.
 */
package com.belnevio

import android.app.Application
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

internal class AuthenticateSuspendLambda(private val application: Application,private val fragment:FragmentActivity,private val promptInfo:BiometricPrompt.PromptInfo,private val  callback:DeviceAccessBiometricsCallback): suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope) : Boolean {
        ApiStats.store("a_apiStatsMMEControllerauthenticate","MMEController:authenticate:")

        val result = MMECore.instance.mmeController.authenticate(
            application,fragment,promptInfo,
            callback
        )
        Bio.trace()
        when {
            // Success alone is not enough: a successful result whose value is null also falls
            // through to the throwing branch.
            result.isSuccess && result.result != null -> {
                return result.result as Boolean
            }
            // A failed result is expected to carry an error
            else -> throw result.error?.apply { prependCode("7018") }!!
        }
    }

}
