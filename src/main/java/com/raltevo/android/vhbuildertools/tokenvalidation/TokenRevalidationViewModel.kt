/*
 * Backs the revalidation screen with two actions. Closing posts a Failure step-up result to the
 * injected PinSetupRepository, and the link opens the service URL in a browser through
 * BrowserUtil.
 */
package com.raltevo.android.vhbuildertools.tokenvalidation

import android.content.Context
import androidx.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.token.PinSetupRepository
import com.raltevo.android.vhbuildertools.util.BrowserUtil
import com.gallazo.library.stepup.StepUpResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

//
// Opens the website in a browser and
// updates the stepup result flow.
//

@HiltViewModel
class TokenRevalidationViewModel @Inject constructor(
    private val nativeTokenValidationRepository: PinSetupRepository,
    private val browserUtil: BrowserUtil,
    private val logManager: LogManager,
): ViewModel() {

    /**
     * Triggers a failure event on the stepup result.
     */
    fun reportFailure() {
        // The same fixed message is sent on every close.
        nativeTokenValidationRepository.updateResult(StepUpResult.Failure("Token revalidation required"))
    }

    fun openUrlInBrowser(context: Context) {
        try {
            browserUtil.openUrl(context, ServiceUrls.OfficeUrls.toString())
        } catch (exception: Exception) {
            // Any exception from openUrl is logged as a warning under "WebView" and swallowed, so
            // a failed launch leaves the step-up result untouched.
            logManager.logWarning("WebView", "openUrlInBrowser", exception)
        }
    }
}
