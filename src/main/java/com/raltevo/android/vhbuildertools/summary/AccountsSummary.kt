package com.raltevo.android.vhbuildertools.summary

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.accountsentitlement.AccountsEntitlementViewModel
import com.raltevo.android.vhbuildertools.cashaccounts.CashAccountsComposable
import com.raltevo.android.vhbuildertools.creditcards.creditAccountsScreen

/**
 * The home's accounts widget: the cash accounts card above the credit cards card. The entitlement
 * view model requests the user's entitlements, which both cards load their accounts with.
 */
@Composable
fun AccountsSummary() {
    hiltViewModel<AccountsEntitlementViewModel>()
    Column {
        CashAccountsComposable()
        creditAccountsScreen()
    }
}
