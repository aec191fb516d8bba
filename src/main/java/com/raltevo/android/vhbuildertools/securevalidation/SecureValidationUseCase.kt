/*
 * Gives a step-up result for a biometric-enrol sign-on action. It reuses the stored success when
 * the caller allows it and the repository accepts its token; otherwise it launches a new
 * secure-validation step-up.
 */
package com.raltevo.android.vhbuildertools.securevalidation

import com.raltevo.android.vhbuildertools.stepup.StepUpLauncher
import com.gallazo.library.stepup.ActionID
import com.gallazo.library.stepup.StepUpParams
import com.gallazo.library.stepup.StepUpResult
import com.gallazo.library.stepup.StepUpType
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SecureValidationUseCase @Inject constructor(
    private val stepUp: StepUpLauncher,
    private val secureValidationRepository: StepUpManager
) {
    /**
     * The elvis binds tighter than &&, so a disallowed reuse skips the repository, and a stored
     * result that is not a Success yields false.
     */
    private suspend fun reuseExistingResult(canUseExistingSVResult: Boolean) =
        canUseExistingSVResult && (secureValidationRepository.stepUpResult.value as? StepUpResult.Success)?.let {
            secureValidationRepository.checkTransaction(it.svToken)
        } ?: false

    /**
     * The stored value is read again after the suspending check, so it is returned only if it is
     * still a Success.
     */
    suspend fun verifyStepUp(callBackIdentifier: String, canUseExistingSVResult: Boolean) =
        if (reuseExistingResult(canUseExistingSVResult) && secureValidationRepository.stepUpResult.value is StepUpResult.Success) {
            secureValidationRepository.stepUpResult.value
        } else {
            stepUp.startStepUp(StepUpType.SecureValidation,
                StepUpParams(ActionID.BioEnroll("signon", callBackIdentifier))
            )
        }
}
