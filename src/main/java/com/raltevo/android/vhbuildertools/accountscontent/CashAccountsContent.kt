package com.raltevo.android.vhbuildertools.accountscontent

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.raltevo.android.vhbuildertools.summary.AccountsSummary

/** The accounts start screen's content: the accounts summary, scrolling. */
@Composable
fun CashAccountsContent() {
    Column(Modifier.verticalScroll(rememberScrollState())) {
        AccountsSummary()
    }
}
