package com.raltevo.android.vhbuildertools.summary

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.cashaccounts.CashAccountsComposable
import com.raltevo.android.vhbuildertools.creditcards.creditAccountsScreen

/** The home's accounts widget: the cash accounts card above the credit cards card. */
@Composable
fun AccountsSummary() {
    Column {
        CashAccountsComposable()
        creditAccountsScreen()
    }
}
