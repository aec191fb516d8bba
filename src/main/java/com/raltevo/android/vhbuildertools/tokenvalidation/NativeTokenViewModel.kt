/*
 * Handles error actions for the native token flow. It exposes the progress flag from
 * ProgressDelegate, reports failures to PinSetupRepository as StepUpResult.Failure, and opens the
 * phone dialer for support. It keeps no state of its own; each method forwards to an injected
 * collaborator or to the platform.
 */
package com.raltevo.android.vhbuildertools.tokenvalidation

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.navigation.ProgressDelegate
import com.raltevo.android.vhbuildertools.token.PinSetupRepository
import com.gallazo.library.stepup.StepUpResult
import com.gallazo.vanmo.authentication.R
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class NativeTokenViewModel @Inject constructor(
    private val progressDelegate: ProgressDelegate,
    private val nativeTokenValidationRepository: PinSetupRepository,
) : ViewModel() {

    fun getInProgress(): StateFlow<Boolean> {
        return progressDelegate.inProgress
    }

    fun onAccessSuspended() {
        nativeTokenValidationRepository.updateResult(StepUpResult.Failure("Access suspended"))
    }

    /**
     * ACTION_DIAL only pre-fills the dialer and places no call; the string resource is parsed as
     * the intent's data URI.
     */
    fun dialSupport(context: Context) {
        val phoneNumber = context.getString(R.string.phone_number_for_dialer_intent)
        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse(phoneNumber)
        }
        context.startActivity(intent)
    }

    fun onSystemError() {
        nativeTokenValidationRepository.updateResult(StepUpResult.Failure("System error"))
    }
}
