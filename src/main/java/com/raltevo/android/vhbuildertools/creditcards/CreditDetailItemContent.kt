package com.raltevo.android.vhbuildertools.creditcards

import androidx.compose.foundation.layout.A
import androidx.compose.foundation.layout.d
import androidx.compose.foundation.layout.i
import com.raltevo.android.vhbuildertools.cashaccounts.CashAccountDetailsScreen
import com.raltevo.android.vhbuildertools.G.c as LazyItemScope
import com.raltevo.android.vhbuildertools.I9.P as CoroutineScope
import com.raltevo.android.vhbuildertools.I9.i as BuildersKt
import com.raltevo.android.vhbuildertools.creditaccounts.CreditAccountDetailViewModel
import com.raltevo.android.vhbuildertools.O0.g as ComposeUiNode
import com.raltevo.android.vhbuildertools.U0.h as StringResources
import com.raltevo.android.vhbuildertools.navigation.AlertBanner
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.navigation.ButtonsKt
import com.raltevo.android.vhbuildertools.d0.E1 as State
import com.raltevo.android.vhbuildertools.d0.I1 as Updater
import com.raltevo.android.vhbuildertools.d0.l as Composer
import com.raltevo.android.vhbuildertools.d0.o as ComposerKt
import com.raltevo.android.vhbuildertools.d0.h as ComposablesKt
import com.raltevo.android.vhbuildertools.d0.t1 as SnapshotStateKt
import com.raltevo.android.vhbuildertools.store.SavedCardsStore
import com.raltevo.android.vhbuildertools.utils.ScreenDimens
import com.raltevo.android.vhbuildertools.n1.h as Dp
import com.raltevo.android.vhbuildertools.q0.e as Alignment
import com.raltevo.android.vhbuildertools.q0.k as ComposedModifierKt
import com.raltevo.android.vhbuildertools.q0.l as Modifier
import com.raltevo.android.vhbuildertools.testtags.TestTagIds
import com.gallazo.vanmo.accounts.R
import com.gallazo.vanmo.creditCards.data.Account
import com.gallazo.vanmo.creditCards.data.CreditTransactionHistory

/**
 * Content for one lazy list item. Everything it shows comes from the constructor values, so two
 * instances with the same values render the same item.
 */
internal class CreditDetailItemContent(
    private val accountId: String,
    private val horizontalPadding: Float,
    private val viewModel: CreditAccountDetailViewModel,
    private val accountNumber: String,
    private val balanceApiErrorState: State<Boolean>,
    private val scope: CoroutineScope,
    private val accountState: State<Account>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        renderItem(item, composer, changed)
    }

    /**
     * The fetch is launched in the given scope and this returns at once. The result reaches the
     * screen only through transactionHistoryFlow, which the non-error branch collects.
     */
    private fun retryLoad(
        scope: CoroutineScope,
        viewModel: CreditAccountDetailViewModel,
        accountId: String
    ) {
        BuildersKt.d(scope, null, null, { viewModel.fetchTransactionHistory(accountId) }, 3, null)
    }

    /**
     * Null until the history flow emits its first value.
     */
    private fun historyValue(
        state: State<CreditTransactionHistory?>
    ): CreditTransactionHistory? {
        return state.value
    }

    /**
     * Exactly one of three contents shows: an error banner with retry when the balance API failed,
     * the recent transactions with a view-all button, or a no-recent-transactions message. Each
     * one ends with the sub-account disclaimer.
     */
    fun renderItem(item: LazyItemScope, composer: Composer, changed: Int) {
        // When this check passes, the method returns before reading the saved cards or the
        // history, so none of the later steps run.
        if ((changed and 17) == 16 && composer.i()) {
            composer.J()
            return
        }
        if (ComposerKt.O()) {
            ComposerKt.W(
                -1794894393,
                changed,
                -1,
                "com.gallazo.vanmo.creditCards.screens.CreditAccountDetailsComposable.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CreditCardDetailScreen.kt:154)"
            )
        }
        // Read on every render. When the saved cards contain this account, the banner gets no
        // retry label.
        val cardsContainAccount = SavedCardsStore.instance().cards().contains(this.accountId)
        val paddingModifier = Modifier.Companion
        composer.V(1683348199)
        val elevation = 50f
        // 50 on large screens, 5 otherwise
        var dp: Dp? = Dp.d(Dp.g(elevation))
        if (!ScreenDimens.isLargeScreen(composer, 0)) {
            dp = null
        }
        composer.O()
        // The error banner and the empty-history message both use this modifier, so they keep the
        // same spacing.
        val columnModifier = A.j(
            paddingModifier,
            if (dp != null) dp.l() else Dp.g(5f),
            this.horizontalPadding
        )
        // The balance error wins over any transaction history. In this branch the history flow is
        // never collected and onTransactionHistoryLoaded is never called.
        if (unwrapBalanceApiErrorState(this.balanceApiErrorState)) {
            composer.V(644383934)
            val measurePolicy = i.a(d.a.g(), Alignment.Companion.k(), composer, 0)
            val compositeKeyHash = ComposablesKt.a(composer, 0)
            val localMap = composer.q()
            val modifier = ComposedModifierKt.e(composer, columnModifier)

            val nodeFactory = ComposeUiNode.h1.a()

            if (composer.j() == null) {
                ComposablesKt.c()
            }

            composer.G()
            if (composer.f()) {
                composer.I(nodeFactory)
            } else {
                composer.r()
            }

            val updater = Updater.a(composer)

            Updater.c(updater, measurePolicy, ComposeUiNode.h1.c())
            Updater.c(updater, localMap, ComposeUiNode.h1.e())
            val setCompositeKeyHash = ComposeUiNode.h1.b()

            // The key hash is written only when updater.f() is true or the stored hash differs, so
            // an unchanged hash is not written again.
            if (updater.f() || updater.B() != compositeKeyHash) {
                updater.s(compositeKeyHash)
                updater.n(compositeKeyHash, setCompositeKeyHash)
            }

            Updater.c(updater, modifier, ComposeUiNode.h1.d())
            val alertType = AlertType.ERROR
            val message: String = StringResources.b(
                R.string.cc_recent_transaction_vanmo_message,
                composer,
                0
            )

            composer.V(92854896)
            // This stays null when the account is among the saved cards, and it is passed to the
            // banner as its retry label.
            var retryText: String? = null

            if (!cardsContainAccount) {
                retryText = StringResources.b(
                    R.string.retry,
                    composer,
                    0
                )
            }

            composer.O()
            composer.V(-1746271574)
            // The retry lambda is rebuilt only when scope, viewModel or accountId changes, or when
            // the slot holds Composer.Companion.a(). Otherwise the stored instance is reused.
            val retryInvalid = composer.D(scope) or composer.D(viewModel) or composer.U(accountId)
            var retryAction: Any? = composer.B()
            if (retryInvalid || retryAction == Composer.Companion.a()) {
                retryAction = { retryLoad(scope, viewModel, accountId) }
                composer.s(retryAction)
            }
            composer.O()
            AlertBanner.show(
                alertType, null, message, false, "creditaccountsummary_transaction_history_errormessage", null,
                true, null, retryText, retryAction as () -> Unit,
                composer, 1600518, 162
            )
            composer.u()
            // Shown after the banner so the disclaimer appears in the error case too.
            showSubAccountDisclaimer(unwrapAccountState(accountState), composer, 0)
            composer.O()
        } else {
            composer.V(645833215)
            // The initial value is null. Before the first emission the first render therefore
            // falls through to the no-recent-transactions message.
            val state2 = SnapshotStateKt.b(viewModel.transactionHistoryFlow(), null, composer, 0, 1)
            // Both a null history and an empty list lead to the info message.
            if (!historyValue(state2)?.transactionHistory.isNullOrEmpty()) {
                composer.V(646067017)
                val size = historyValue(state2)?.transactionHistory?.size ?: 0
                // Called on every render of this branch, not only once. With 3 transactions the
                // call is (true, 3).
                viewModel.onTransactionHistoryLoaded(true, size)
                recentTransactions(
                    historyValue(state2),
                    this.accountNumber,
                    composer,
                    0
                )
                val translatedString = StringResources.b(
                    R.string.view_all_transaction,
                    composer, 0
                )
                val testTagId = TestTagIds.buttonTestTag("summaryrecenttransactions_creditcards")
                composer.V(1683428999)
                // Same rule as the column padding: 50 on large screens, 5 otherwise.
                var dp3: Dp? = Dp.d(Dp.g(elevation))
                if (!ScreenDimens.isLargeScreen(composer, 0)) {
                    dp3 = null
                }
                composer.O()
                val updatedModifier = A.k(
                    paddingModifier,
                    if (dp3 != null) dp3.l() else Dp.g(5f),
                    0.0f,
                    2,
                    null
                )
                composer.V(5004770)
                // The handler is a bound reference to onViewAllTransactionsClick. It is rebuilt
                // only when viewModel changes.
                val viewModelChanged = composer.D(viewModel)
                var buttonClickLambda: Any? = composer.B()
                if (viewModelChanged || buttonClickLambda == Composer.Companion.a()) {
                    buttonClickLambda = viewModel::onViewAllTransactionsClick
                    composer.s(buttonClickLambda)
                }
                composer.O()
                ButtonsKt.tertiaryButton(
                    translatedString,
                    testTagId,
                    false,
                    null,
                    null,
                    updatedModifier,
                    0L,
                    buttonClickLambda as () -> Unit,
                    composer,
                    0,
                    92
                )
                showSubAccountDisclaimer(unwrapAccountState(this.accountState), composer, 0)
                composer.O()
            } else {
                composer.V(647042091)
                val measurePolicy = i.a(
                    d.a.g(),
                    Alignment.Companion.k(),
                    composer,
                    0
                )

                val compositeKeyHash = ComposablesKt.a(composer, 0)
                val localMap = composer.q()
                val modifier = ComposedModifierKt.e(composer, columnModifier)

                val nodeFactory = ComposeUiNode.h1.a()

                if (composer.j() == null) {
                    ComposablesKt.c()
                }

                composer.G()
                if (composer.f()) {
                    composer.I(nodeFactory)
                } else {
                    composer.r()
                }

                val updater = Updater.a(composer)
                Updater.c(updater, measurePolicy, ComposeUiNode.h1.c())
                Updater.c(updater, localMap, ComposeUiNode.h1.e())
                val setCompositeKeyHash = ComposeUiNode.h1.b()

                if (updater.f() || updater.B() != compositeKeyHash) {
                    updater.s(compositeKeyHash)
                    updater.n(compositeKeyHash, setCompositeKeyHash)
                }

                Updater.c(
                    updater, modifier, ComposeUiNode.h1.d()
                )

                // The INFO message offers no retry, unlike the error banner.
                CashAccountDetailsScreen.ShowErrorMessage(
                    StringResources.b(
                        R.string.cc_no_recent_transaction_vanmo_message,
                        composer,
                        0
                    ),
                    TestTagIds.messageTestTag("summaryrecenttransactions_creditcards"),
                    AlertType.INFO,
                    composer, 384
                )

                composer.u()

                showSubAccountDisclaimer(unwrapAccountState(this.accountState), composer, 0)
                composer.O()
            }

            composer.O()
        }

        // Pairs with the trace start above, which runs under the same ComposerKt.O() check.
        if (ComposerKt.O()) {
            ComposerKt.V()
        }
    }

}
