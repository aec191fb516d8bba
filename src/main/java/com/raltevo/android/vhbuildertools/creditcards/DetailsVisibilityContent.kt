package com.raltevo.android.vhbuildertools.creditcards

import androidx.compose.foundation.layout.A
import androidx.compose.foundation.layout.G
import androidx.compose.foundation.layout.d

import com.raltevo.android.vhbuildertools.I9.P
import com.raltevo.android.vhbuildertools.I9.i
import com.raltevo.android.vhbuildertools.accessibility.TestTagIds
import com.raltevo.android.vhbuildertools.navigation.AlertBanner
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.d0.E1
import com.raltevo.android.vhbuildertools.d0.I1
import com.raltevo.android.vhbuildertools.d0.l
import com.raltevo.android.vhbuildertools.d0.o
import com.raltevo.android.vhbuildertools.dimens.ScreenDimens
import com.raltevo.android.vhbuildertools.n1.h
import com.raltevo.android.vhbuildertools.q0.k
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeVariant
import com.raltevo.android.vhbuildertools.creditaccounts.CreditAccountDetailViewModel
import com.raltevo.android.vhbuildertools.w.e
import com.raltevo.android.vhbuildertools.y.f
import com.gallazo.vanmo.accounts.R
import com.gallazo.vanmo.creditCards.data.Account

/**
 * Chooses between an error banner and the balance details for one card; cardKey is the key
 * recorded once the retry action has run.
 */
internal class DetailsVisibilityContent(
    private val viewModel: CreditAccountDetailViewModel,
    private val creditLineKey: String,
    private val transactionError: E1<Boolean>,
    private val retryCount: E1<Int>,
    private val isUnseen: Boolean,
    private val scope: P,
    private val cardKey: String?,
    private val accountState: E1<Account?>
) : Function3<e, l, Int, Unit> {
    fun renderDetails(visibilityScope: e, composer: l, changed: Int) {
        if (o.O()) {
            o.W(
                1985521414,
                changed,
                -1,
                "com.gallazo.vanmo.creditCards.screens.CreditAccountDetailsComposable.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CreditCardDetailScreen.kt:116)"
            )
        }
        // The error wins when the flag is set or more than five retries have happened: a
        // retryCount of 5 still shows details, 6 shows the banner.
        val showErrorContent = unwrapTransactionErrorState(transactionError) || unwrapIntState(retryCount) > 5
        if (showErrorContent) {
            composer.V(379053028)
            val colorsProvider = (composer.L(LocalThemeManager.getLocal())
                .collectState(composer, ThemeVariant.STANDARD).value as ThemeManager).colorsProvider
            val borderedModifier = f.g(
                com.raltevo.android.vhbuildertools.q0.l.a_4,
                h.g(1f),
                colorsProvider.borderColors.standard,
                null,
                4,
                null
            )
            // Stays null unless isUnseen, so a card whose balance was already retried gets a
            // banner with no action text.
            var actionText: String? = null
            val backgroundModifier = androidx.compose.foundation.b.b(
                G.h(borderedModifier, 0.0f, 1, null),
                colorsProvider.colors.white000,
                null,
                2,
                null
            )
            composer.V(1120620614)
            // Large screens use 50 as the first padding value and other screens use 16; the second
            // value is 12 in both cases.
            var largeScreenPadding: h? = h.d(h.g(50f))
            largeScreenPadding.l()
            if (!ScreenDimens.isLargeScreen(composer, 0)) {
                largeScreenPadding = null
            }
            composer.O()
            val paddedModifier = A.j(
                backgroundModifier,
                if (largeScreenPadding != null) largeScreenPadding.l() else h.g(16f),
                h.g(12f)
            )
            val arrangement = d.a
            val spacing = h.g(0f)
            val alignment = com.raltevo.android.vhbuildertools.q0.e.a_4
            val verticalArrangement = arrangement.p(spacing, alignment.l())
            val horizontalAlignment = alignment.k()
            val measurePolicy = androidx.compose.foundation.layout.i.a(verticalArrangement, horizontalAlignment, composer, 54)
            val compositeKeyHash = com.raltevo.android.vhbuildertools.d0.h.a(composer, 0)
            val localMap = composer.q()
            val materializedModifier = k.e(composer, paddedModifier)
            val nodeFactory = com.raltevo.android.vhbuildertools.O0.g.h1
            val nodeConstructor = nodeFactory.a()
            if (composer.j() == null) {
                com.raltevo.android.vhbuildertools.d0.h.c()
            }
            composer.G()
            if (composer.f()) {
                composer.I(nodeConstructor)
            } else {
                composer.r()
            }
            val updater = I1.a(composer)
            I1.c(updater, measurePolicy, nodeFactory.c())
            I1.c(updater, localMap, nodeFactory.e())
            val setCompositeKeyHash = nodeFactory.b()
            if (updater.f() || updater.B() != compositeKeyHash) {
                updater.s(compositeKeyHash)
                updater.n(compositeKeyHash, setCompositeKeyHash)
            }
            I1.c(updater, materializedModifier, nodeFactory.d())
            val columnScope = com.raltevo.android.vhbuildertools.E.h.a_4
            val alertType = AlertType.ERROR
            val message = com.raltevo.android.vhbuildertools.U0.h.b(R.string.cc_balance_details_vanmo_message, composer, 0)
            val testTag = TestTagIds.tagFor("summarybalance_creditcards")
            composer.V(958082191)
            if (isUnseen) {
                actionText = com.raltevo.android.vhbuildertools.U0.h.b(R.string.retry, composer, 0)
            }
            composer.O()
            composer.V(-1746271574)
            // The retry lambda is rebuilt only when scope, viewModel or cardKey changed, or when
            // composer.B() returns l.a_4.a(). Otherwise the earlier instance is reused, keeping
            // onRetry the same object across renders.
            val keysChanged = composer.D(scope) or composer.D(viewModel) or composer.U(cardKey)
            var retryAction = composer.B()
            if (keysChanged || retryAction == l.a_4.a()) {
                retryAction = { launchSeenMark(scope, viewModel, cardKey) }
                composer.s(retryAction)
            }
            @Suppress("UNCHECKED_CAST")
            val onRetry = retryAction as Function0<Unit>
            composer.O()
            AlertBanner.render(
                alertType,
                null,
                message,
                false,
                testTag,
                null,
                true,
                null,
                actionText,
                onRetry,
                composer,
                1575942,
                162
            )
            composer.u()
            composer.O()
        } else {
            composer.V(381119643)
            // The account may be null here; balanceDetails receives it unchanged.
            balanceDetails(viewModel, creditLineKey, unwrapAccountState(accountState), composer, 0)
            composer.O()
        }
        if (o.O()) {
            o.V()
        }
    }

    /**
     * Each call starts a new AccessibilityBoldLabelLambda through i.d, and nothing here stops a
     * second launch before the first one finishes.
     */
    private fun launchSeenMark(
        scope: P,
        viewModel: CreditAccountDetailViewModel,
        seenKey: String?
    ) {
        i.d(scope, null, null, AccessibilityBoldLabelLambda(viewModel, seenKey), 3, null)
    }

    override fun invoke(visibilityScope: e, composer: l, changed: Int) {
        renderDetails(visibilityScope, composer, changed)
    }
}
