package com.raltevo.android.vhbuildertools.constants

import androidx.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.events.displayError
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.mobiletoken.TokenManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * ViewModel for Bootstrap error handling
 * Checks for an RSA token and logs bootstrap-related error screens
 */
@HiltViewModel
class BootstrapErrorViewModel @Inject constructor(
    private val rsaTokenManager: TokenManager,
    private val logManager: LogManager,
) : ViewModel() {

    /**
     * Callers use this to choose which error layout BootstrapError shows.
     */
    fun hasRsaToken(): Boolean {
        return rsaTokenManager.hasToken()
    }

    /**
     * Logs the Glassbox displayError event through this ViewModel's LogManager.
     */
    fun logScreenError(screenId: String, errorCode: String, errorMsg: String) {
        logManager.displayError(screenId, errorCode, errorMsg)
    }
}
