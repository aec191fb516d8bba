package com.raltevo.android.vhbuildertools.depositdetails

import androidx.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The deposits' error screen: leaving it hands the screen below the answer under its try-again key
 * (true = try again), which that screen's view model collects to rerun or drop its failed action.
 */
@HiltViewModel
class ErrorViewModel @Inject constructor(private val navigationManager: NavigationManager) : ViewModel() {
    fun onTryAgain(tryAgainKey: String, tryAgain: Boolean) {
        navigationManager.getPreviousBackStackEntry()?.savedStateHandle?.set(tryAgainKey, tryAgain)
        navigationManager.popBackStack()
    }
}
