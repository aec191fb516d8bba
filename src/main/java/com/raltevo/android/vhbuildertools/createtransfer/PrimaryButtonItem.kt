/*
 * Shows the from and to account pair across the full width of a lazy list item when
 * showSelectedAccounts is true, and composes nothing otherwise.
 */
package com.raltevo.android.vhbuildertools.createtransfer

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.raltevo.android.vhbuildertools.components2.SelectedAccounts
import com.raltevo.android.vhbuildertools.model.AccountItem

// ── Content functions ───────────────────────────────────────────────────────

private class PrimaryButtonItem(
    private val showSelectedAccounts: Boolean,
    private val selectedAccountsWidth: Float,
    private val firstAccount: AccountItem,
    private val secondAccount: AccountItem,
    private val onFirstClick: () -> Unit,
    private val onSecondClick: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        if (showSelectedAccounts) {
            // firstAccount is passed as the from account and secondAccount as the to account, with
            // each click forwarded to its matching callback. The two positional nulls fill the
            // parameters that follow toAccount.
            SelectedAccounts(
                modifier = Modifier.fillMaxWidth(),
                selectedAccountsWidth = selectedAccountsWidth,
                fromAccount = firstAccount,
                toAccount = secondAccount,
                null,
                null,
                onFromAccountClick = onFirstClick,
                onToAccountClick = onSecondClick,
            )
        }
    }
}
