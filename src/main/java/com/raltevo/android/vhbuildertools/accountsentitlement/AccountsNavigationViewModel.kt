package com.raltevo.android.vhbuildertools.accountsentitlement

import androidx.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class AccountsNavigationViewModel @Inject constructor(
    private val navigationManager: NavigationManager
) : ViewModel() {

    /**
     * Pops two back stack entries, not one.
     */
    fun navigateBack() {
        navigationManager.popBackStack()
        navigationManager.popBackStack()
    }

    fun navigateToRoute(route: String) {
        // saveState = true keeps the state of the screen being left.
        navigationManager.navigate(route, saveState = true)
    }

    fun saveTryAgain(tryAgainKey: String, tryAgain: Boolean) {
        // The flag goes to the screen below, the one the pop returns to; with no such entry it is
        // not stored, but the pop still happens.
        navigationManager.previousBackStackEntry?.savedStateHandle?.let { savedStateHandle ->
            savedStateHandle[tryAgainKey] = tryAgain
        }
        navigationManager.popBackStack()
    }

    // True for a non-empty account number of a cash account type that does not exist yet
    fun isEligibleCashAccount(accountNumber:String?,
                                     accountType:String?,
                                     accExist: Boolean
                                     ):Boolean{
        // The type must match one of the two strings exactly and is case-sensitive. A null type or
        // an existing account is never eligible.
        return if (accountNumber.isNullOrEmpty()
            || (accountType != "Cash"
                    && accountType != "Cash & Reporting")
            || accExist) {
            false
        } else true
    }

}
