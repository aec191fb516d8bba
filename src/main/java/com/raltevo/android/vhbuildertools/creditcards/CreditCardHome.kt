/*
 * Renders the credit cards section of the home screen from the StateFlows of a
 * CreditAccountsViewModel: a spinner while loading, otherwise an accountsWidget whose divider slot
 * holds either an error header with a message and retry button, or a header with up to three
 * account rows and a view-more toggle. A refresh handler is registered with the ambient refresh
 * manager for as long as the screen is composed. Row, header and toggle clicks go through private
 * helpers that record analytics with trackCardEvent and then forward navigation to the view model.
 * Account extension functions at the end turn account fields into the row text.
 */
package com.raltevo.android.vhbuildertools.creditcards

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.raltevo.android.vhbuildertools.cards.SavedCardsStore
import com.raltevo.android.vhbuildertools.cards.trackCardEvent
import com.raltevo.android.vhbuildertools.creditaccounts.CreditAccountsViewModel
import com.raltevo.android.vhbuildertools.logging2.AnalyticsLocal
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.navigation.ProgressSpinner
import com.raltevo.android.vhbuildertools.navigation.refreshManagerLocal
import com.raltevo.android.vhbuildertools.vanmomessage.AccountType
import com.raltevo.android.vhbuildertools.vanmomessage.accountItem
import com.raltevo.android.vhbuildertools.vanmomessage.accountViewMore
import com.raltevo.android.vhbuildertools.vanmomessage.accountsHeader
import com.raltevo.android.vhbuildertools.vanmomessage.accountsWidget
import com.raltevo.android.vhbuildertools.vanmomessage.showVanMoMessage
import com.gallazo.vanmo.accounts.R
import com.gallazo.vanmo.creditCards.data.Account
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Credit cards composable built on [accountsWidget] and shared subcomponents.
 */
@Composable
fun creditAccountsScreen() {
    // With no owner in scope this fails right away instead of creating a view model that isn't
    // tied to any owner.
    val viewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    val viewModel: CreditAccountsViewModel = hiltViewModel(viewModelStoreOwner)
    // Each collected flow recomposes the screen when it emits, so switching between loading, error
    // and loaded states is driven entirely by the view model.
    val isLoading by viewModel.homeLoading.collectAsState()
    val homeAccounts by viewModel.homeAccounts.collectAsState()
    val viewAllAccounts by viewModel.viewAllAccounts.collectAsState()
    val isError by viewModel.homeError.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    val refreshManager = refreshManagerLocal.current
    // Starts collapsed; it is passed to accountViewMore as its expanded state and is read below to
    // decide how many rows to take.
    val isFullAccounts = remember { mutableStateOf(false) }
    val logManager = AnalyticsLocal.current

    // The refresh handler is registered while this screen is in composition and removed when it
    // leaves.
    DisposableEffect(refreshManager) {
        // A refresh only refetches the view-all list, which feeds the header count and the list
        // passed on row clicks.
        val refreshHandler: suspend () -> Unit = {
            viewModel.fetchViewAllAccounts()
        }
        refreshManager.addRefreshHandler(refreshHandler)
        // The exact lambda instance that was added must be removed. Because the effect is keyed on
        // refreshManager, a new manager gets the handler re-registered and the old one has it
        // removed.
        onDispose { refreshManager.removeRefreshHandler(refreshHandler) }
    }
    if (isLoading) {
        ProgressSpinner()
    } else {
        Column (modifier = Modifier){
            accountsWidget(divider = {
                if (isError) {
                    // Raised once each time the error enters composition, not again when this
                    // branch recomposes.
                    LaunchedEffect(Unit) {
                        viewModel.showFullScreenError("CreditAccountScreen")
                        logManager.trackCardEvent(networkResponsePasses = false)
                    }
                    // The error header always shows a count of 0 and opens the credits home on
                    // click.
                    accountsHeader(
                        icon = R.drawable.icon_credit_accounts,
                        title = "Credit cards",
                        count = 0,
                        onClick = { openAccountsScreen(logManager, viewModel) },
                        type = AccountType.CREDIT,
                        "home_creditcards"
                    )
                    val message = buildAnnotatedString {
                        append(stringResource(R.string.cc_home_vanmo_message))
                    }
                    // The retry label is only supplied while the shared store's flag is set.
                    val tryAgain = if (SavedCardsStore.getInstance().flag) stringResource(R.string.try_again) else ""
                    showVanMoMessage(
                        alertType = AlertType.ERROR,
                        message = message,
                        contentDescription = "creditaccountsummary_errormessage",
                        buttonText = tryAgain,
                        onCtaButtonClick = {
                            coroutineScope.launch {
                                // Clearing the flag before refetching means that if the retry
                                // fails too, the error is shown again without the try-again label.
                                SavedCardsStore.getInstance().flag = false
                                viewModel.fetchHomeAccounts(isFromRetry = true)
                            }
                        },
                        ctaContentDescription = "creditaccountsummary_errormessage_cta_tryAgain"
                    )

                } else {
                    // An empty list is mapped to null, so the header, the loaded-analytics effect
                    // and the rows are all skipped when there are no accounts.
                    val visibleAccounts = if (homeAccounts.isEmpty()) null else homeAccounts
                    visibleAccounts?.let {
                        // Logs the loaded accounts and a successful network response once each
                        // time this branch enters composition, not on every recomposition.
                        LaunchedEffect(Unit) {
                            viewModel.logCreditAccountsLoaded(homeAccounts)
                            logManager.trackCardEvent(networkResponsePasses = true)
                        }
                        // The count comes from viewAllAccounts, not from the home list that the
                        // rows are drawn from.
                        accountsHeader(
                            icon = R.drawable.icon_credit_accounts,
                            title = "Credit cards",
                            count = viewAllAccounts.size,
                            onClick = { closeCreditAccounts(logManager, viewModel) },
                            type = AccountType.CREDIT,
                            "home_creditcards"
                        )
                    }
                    // With 5 home accounts, the collapsed state takes indexes 0 to 2 and the
                    // expanded state takes all 5. Each row still receives the full home list size
                    // as its count.
                    visibleAccounts?.take(if (isFullAccounts.value) homeAccounts.size else 3)
                        ?.forEachIndexed { index, account ->
                            accountItem(
                                item = account,
                                tag = "Credit",
                                count = homeAccounts.size,
                                index = index,
                                onClick = { item, position ->
                                    onCreditRowSelected(
                                        logManager,
                                        "CreditAccountScreen",
                                        viewModel,
                                        viewAllAccounts,
                                        item,
                                        position
                                    )
                                },
                                nameOf = Account::cardNameOf,
                                numberOf = Account::accountNumberOf,
                                balanceOf = Account::availableCreditText,
                                labelOf = Account::formatAvailableCreditName,
                                isSubAccount = Account::isSubAccount,
                                tagSuffix = "home_creditcards"

                            )
                        } ?: {}
                    // The toggle appears only when there are more than three accounts; with
                    // exactly three, all of them are shown and there is no toggle.
                    if (homeAccounts.size > 3) {
                        accountViewMore(
                            expanded = isFullAccounts,
                            onClick = { expandAccountList(logManager) },
                            textViewMore = "View more credit cards",
                            textViewLess = "View fewer credit cards",
                            prefix = "home_creditcards"
                        )
                    }
                }
            })
        }
    }
}

/**
 * Used by the error-state header to log a view-all event and ask the view model to open the
 * credits home.
 */
private fun openAccountsScreen(
    logManager: LogManager,
    viewModel: CreditAccountsViewModel
) {
    logManager.trackCardEvent(isViewAll = true)
    viewModel.openCreditsHome()
}

/**
 * Used by the loaded header; it sends the same event and navigation as the error-state header.
 */
private fun closeCreditAccounts(
    logManager: LogManager,
    viewModel: CreditAccountsViewModel
) {
    logManager.trackCardEvent(isViewAll = true)

    viewModel.openCreditsHome()
}

/**
 * Only records a view-more event; it never changes isFullAccounts itself.
 */
private fun expandAccountList(logManager: LogManager) {
    logManager.trackCardEvent(isViewMore = true)

}

private fun onCreditRowSelected(
    logManager: LogManager,
    tag: String,
    viewModel: CreditAccountsViewModel,
    secondaryAccounts: List<Account>,
    item: Account,
    index: Int
) {
    // Turns the zero-based index into a 1-based position: the first row, index 0, is logged and
    // tracked as row 1.
    val position = index + 1
    val creditCardType = item.creditCardType
    logManager.logInfo(tag, "$tag : Credit row item selected on home : $position and credit card type is : $creditCardType")
    // numberOfCards is the size of the view-all list passed in, not the number of rows shown on
    // home.
    logManager.trackCardEvent(networkResponsePasses = false, numberOfRowsOnHome = position, isSavingCardsError = false, numberOfCards = secondaryAccounts.size, isViewMore = false)
    // Navigation happens only after both the log entry and the tracking event are recorded.
    viewModel.onAccountClicked(item)
}

private fun Account.cardNameOf(): String? = creditCardName

private fun Account.accountNumberOf(): String? = accountNumber

/**
 * For an available amount of 1200.50 and a currency code of CAD, this returns "1200.50 CAD". The
 * currency comes from outstandingBalance, not availableCredit. A missing amount returns
 * "Unavailable" whatever the currency.
 */
private fun Account.availableCreditText(): String {
    val availableAmount = availableCredit?.amount
    return if (availableAmount != null) {
        "$availableAmount ${outstandingBalance?.currencyCode.orEmpty()}"
    } else {
        "Unavailable"
    }
}

/**
 * "AVAILABLE CREDIT" becomes "available credit" and then "Available credit". Lowercasing with
 * Locale.ROOT keeps the result independent of the device language. An empty name stays empty, and
 * a null name returns "NA".
 */
private fun Account.formatAvailableCreditName(): String {
    val availableName = availableCredit?.name
    return if (availableName != null) {
        val lowercase = availableName.lowercase(Locale.ROOT)
        if (lowercase.isEmpty()) lowercase
        else lowercase.replaceFirstChar { firstChar -> firstChar.titlecase() }
    } else {
        "NA"
    }
}

/**
 * A null flag is treated as a top-level account.
 */
private fun Account.isSubAccount(): Boolean = subAccount ?: false
