package com.raltevo.android.vhbuildertools.components2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.testTag
import com.raltevo.android.vhbuildertools.U0.h
import com.raltevo.android.vhbuildertools.accounts.Account
import com.raltevo.android.vhbuildertools.d0.E1
import com.raltevo.android.vhbuildertools.q0.e
import com.raltevo.android.vhbuildertools.q0.l
import com.raltevo.android.vhbuildertools.testing.LocalTestTagArgument
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeColorsProvider
import com.raltevo.android.vhbuildertools.theme.ThemeVariant
import com.gallazo.vanmo.transfers.R

/**
 * Holds no selection state: accounts and messages come from the caller and may be null, and taps
 * only invoke the callbacks, so the caller decides what changes.
 */
@Composable
fun SelectedAccounts(
    modifier: l = l.a_4,
    horizontalPadding: com.raltevo.android.vhbuildertools.n1.h,
    fromAccount: Account?,
    toAccount: Account?,
    fromMessage: com.raltevo.android.vhbuildertools.Z0.d?,
    toMessage: com.raltevo.android.vhbuildertools.Z0.d?,
    onFromAccountClicked: () -> Unit,
    onToAccountClicked: () -> Unit,
) {
    val currentState = readAccountState(LocalThemeManager.current.themeState(ThemeVariant.Default))
    val accountModifier = modifier.background(currentState.colors.surface.container)
    // Background is applied before padding, so the container color also fills the 8 top, 12 bottom
    // and horizontal padding around both selectors.
    Column(
        modifier = accountModifier.padding(
            start = horizontalPadding,
            top = com.raltevo.android.vhbuildertools.n1.h(8f),
            end = horizontalPadding,
            bottom = com.raltevo.android.vhbuildertools.n1.h(12f),
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = e.a_4.k(),
    ) {
        // The from and to rows differ only in resources, value, message and callback; keep their
        // test tags distinct so each row can be found on its own.
        AccountSelector(
            modifier = l.a_4
                .fillMaxWidth()
                .testTag(h.c(R.string.test_tag_from_account, LocalTestTagArgument.current)),
            label = h.b(R.string.from_account),
            value = fromAccount,
            errorRow(fromMessage),
            onAccountSelected = onFromAccountClicked,
        )

        AccountSelector(
            modifier = l.a_4
                .fillMaxWidth()
                .testTag(h.c(R.string.test_tag_to_account, LocalTestTagArgument.current)),
            label = h.b(R.string.to_account),
            value = toAccount,
            errorRow(toMessage),
            onAccountSelected = onToAccountClicked,
        )
    }
}

private fun readAccountState(state: E1<ThemeColorsProvider>): ThemeColorsProvider = state.value
