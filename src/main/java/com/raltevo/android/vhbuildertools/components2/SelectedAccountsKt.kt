/*
 * Stacks two account selectors, from above to, in a padded column on the default theme's surface
 * container colour. Each selector gets its account, an optional message passed through errorRow,
 * and a click callback, so picking an account is left entirely to the caller and no state is held
 * here. The theme colours are unwrapped from their State by a small helper.
 */
package com.raltevo.android.vhbuildertools.components2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.testTag
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.model.Account
import com.raltevo.android.vhbuildertools.testing.LocalTestTagArgument
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeColorsProvider
import com.raltevo.android.vhbuildertools.theme.ThemeVariant
import com.gallazo.vanmo.transfers.R

/**
 * Both accounts and both messages may be null; they are passed on unchanged to AccountSelector and
 * errorRow.
 */
@Composable
fun SelectedAccounts(
    modifier: Modifier = Modifier,
    horizontalPadding: Dp,
    fromAccount: Account?,
    toAccount: Account?,
    fromMessage: AnnotatedString?,
    toMessage: AnnotatedString?,
    onFromAccountClicked: () -> Unit,
    onToAccountClicked: () -> Unit,
) {
    // Only the surface container colour is taken from the theme in this layout.
    val currentState = readAccountState(LocalThemeManager.current.themeState(ThemeVariant.Default))
    // The background is applied before the padding, so the colour also fills the padded margin
    // around the selectors.
    val accountModifier = modifier.background(currentState.colors.surface.container)
    // Vertical padding is uneven, 8 dp above and 12 dp below, while both sides use the caller's
    // horizontalPadding.
    Column(
        modifier = accountModifier.padding(
            start = horizontalPadding,
            top = 8.dp,
            end = horizontalPadding,
            bottom = 12.dp,
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each selector gets its own resource-based test tag, so tests can tell the from and to
        // slots apart.
        AccountSelector(
            modifier = Modifier
                .fillMaxWidth()
                .testTag(stringResource(R.string.test_tag_from_account, LocalTestTagArgument.current)),
            labelText = stringResource(R.string.from_account),
            account = fromAccount,
            supportingText = errorRow(fromMessage),
            onClick = onFromAccountClicked,
        )

        // This mirrors the from selector with the to-side label, account, message and callback;
        // swapping any argument would cross the two slots without any error.
        AccountSelector(
            modifier = Modifier
                .fillMaxWidth()
                .testTag(stringResource(R.string.test_tag_to_account, LocalTestTagArgument.current)),
            labelText = stringResource(R.string.to_account),
            account = toAccount,
            supportingText = errorRow(toMessage),
            onClick = onToAccountClicked,
        )
    }
}

/**
 * Reading value during composition subscribes the caller to the theme State, so theme changes
 * trigger recomposition.
 */
private fun readAccountState(state: State<ThemeColorsProvider>): ThemeColorsProvider = state.value
