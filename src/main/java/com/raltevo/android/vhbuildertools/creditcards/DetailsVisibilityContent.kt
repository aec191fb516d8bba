/*
 * Shows either an error banner or the balance details for a credit account. When a transaction
 * error is flagged or more than five retries have happened, it draws a bordered column holding an
 * error AlertBanner. The banner's retry action launches AccessibilityBoldLabelLambda on the given
 * scope. Otherwise it delegates to balanceDetails with the current account.
 */
package com.raltevo.android.vhbuildertools.creditcards

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.accessibility.TestTagIds
import com.raltevo.android.vhbuildertools.creditaccounts.CreditAccountDetailViewModel
import com.raltevo.android.vhbuildertools.dimens.ScreenDimens
import com.raltevo.android.vhbuildertools.navigation.AlertBanner
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeVariant
import com.gallazo.vanmo.accounts.R
import com.gallazo.vanmo.creditCards.data.Account
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun AnimatedVisibilityScope.DetailsVisibilityContent(
    viewModel: CreditAccountDetailViewModel,
    creditLineKey: String,
    transactionError: State<Boolean>,
    retryCount: State<Int>,
    isUnseen: Boolean,
    scope: CoroutineScope,
    cardKey: String?,
    accountState: State<Account?>
) {
    // Either condition selects the error branch: with no error, retryCount 6 shows the banner
    // while retryCount 5 shows the details.
    val showErrorContent = transactionError.value || retryCount.value > 5
    if (showErrorContent) {
        val colors = LocalThemeManager.current.collectTheme(ThemeVariant.STANDARD).value.colors
        // Horizontal padding is 50dp on large screens and 16dp otherwise, and the colors come from
        // the standard theme variant.
        Column(
            modifier = Modifier
                .border(1.dp, colors.border.primary)
                .fillMaxWidth()
                .background(colors.base.white000)
                .padding(horizontal = if (ScreenDimens.isLargeScreen()) 50.dp else 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
            horizontalAlignment = Alignment.Start
        ) {
            // The retry lambda is kept while scope, viewModel and cardKey stay the same.
            val onRetry = remember(scope, viewModel, cardKey) { { launchSeenMark(scope, viewModel, cardKey) } }
            // actionText is the retry string only while isUnseen is true and null otherwise, and
            // onRetry is passed in both cases.
            AlertBanner(
                type = AlertType.ERROR,
                message = stringResource(R.string.cc_balance_details_vanmo_message),
                showCloseIcon = false,
                testTag = TestTagIds.tagFor("summarybalance_creditcards"),
                showIcon = true,
                actionText = if (isUnseen) stringResource(R.string.retry) else null,
                onActionClick = onRetry
            )
        }
    } else {
        // Reading accountState.value here means a change to the account recomposes this branch
        // with the new value.
        balanceDetails(viewModel, creditLineKey, accountState.value)
    }
}

/**
 * Each call starts a new AccessibilityBoldLabelLambda, and nothing here stops a second launch
 * before the first one finishes.
 */
private fun launchSeenMark(
    scope: CoroutineScope,
    viewModel: CreditAccountDetailViewModel,
    seenKey: String?
) {
    // The launched coroutine passes its own scope as the argument, which the lambda does not use.
    scope.launch { AccessibilityBoldLabelLambda(viewModel, seenKey).invoke(this) }
}
