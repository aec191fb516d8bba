/*
 * Holds the latest step-up result as observable state and sends RSA PIN setups through
 * TokenNetworkService, turning any reply other than re-authentication-required into a thrown
 * exception. Only reset and updateResult change the step-up state, and setupPin never touches it.
 */
package com.raltevo.android.vhbuildertools.token

import com.gallazo.authentication.nativetokenvalidation.network.TokenStatus
import com.gallazo.library.stepup.StepUpResult
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Singleton repository, which communicates with the network service
 * and holds the current step-up result.
 */
@Singleton
class PinSetupRepository @Inject constructor(
    private val nativeTokenValidationService: TokenNetworkService,
) {
    /**
     * Starts at StepUpResult.None; collectors of stepUpFlow see only the current value, and
     * setting an equal value emits nothing new.
     */
    private val stepUpState = MutableStateFlow<StepUpResult>(StepUpResult.None)
    val stepUpFlow: StateFlow<StepUpResult> = stepUpState.asStateFlow()

    fun reset() {
        stepUpState.value = StepUpResult.None
    }

    fun updateResult(result: StepUpResult) {
        stepUpState.value = result
    }

    suspend fun setupPin(flowId: String, rsaPin: String) {
        val response = nativeTokenValidationService.requestPinSetup(flowId, rsaPin)
        val status = response.body?.status
        // Any status other than RSA_REAUTHENTICATION_REQUIRED is treated as a failed setup
        if (status != TokenStatus.RSA_REAUTHENTICATION_REQUIRED) {
            // When the service reports an error, the body is null, so both status and the message
            // come out as null (the message text is "null").
            throw PinSetupException(response.body?.messages.toString(), status)
        }
    }

    class PinSetupException(
        message: String,
        val status: TokenStatus?,
        cause: Throwable? = null,
    ): Exception(message, cause)

    companion object
}
