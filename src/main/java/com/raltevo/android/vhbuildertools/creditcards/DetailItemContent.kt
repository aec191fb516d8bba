package com.raltevo.android.vhbuildertools.creditcards

import com.raltevo.android.vhbuildertools.G.c
import com.raltevo.android.vhbuildertools.I9.P
import com.raltevo.android.vhbuildertools.d0.E1
import com.raltevo.android.vhbuildertools.d0.l
import com.raltevo.android.vhbuildertools.d0.o
import com.raltevo.android.vhbuildertools.d0.q0
import com.raltevo.android.vhbuildertools.l0.d
import com.raltevo.android.vhbuildertools.store.SavedCardsStore
import com.raltevo.android.vhbuildertools.creditaccounts.CreditAccountDetailViewModel
import com.gallazo.vanmo.creditCards.data.Account

/**
 * Renders one list item: the balance area shown under isVisible, plus a retry-availability flag
 * computed from the store on each render.
 */
internal class DetailItemContent(
    private val cardId: String,
    private val isVisible: q0<Boolean>,
    private val viewModel: CreditAccountDetailViewModel,
    private val creditLineKey: String,
    private val transactionError: E1<Boolean>,
    private val retryCount: E1<Int>,
    private val scope: P,
    private val accountState: E1<Account?>
) : Function3<c, l, Int, Unit> {
    fun renderItem(itemScope: c, composer: l, changed: Int) {
        if ((changed and 0x11) == 16 && composer.i()) {
            composer.J()
            return
        }
        if (o.O()) {
            o.W(
                -1926125346,
                changed,
                -1,
                "com.gallazo.vanmo.creditCards.screens.CreditAccountDetailsComposable.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CreditCardDetailScreen.kt:114)"
            )
        }
        // The retry action is offered only while this key has not been retried yet.
        val isUnseen = !SavedCardsStore.getInstance().balanceRetryKeys.contains(cardId)
        // isUnseen is passed down as a plain Boolean read during this render, so a key added by
        // the retry coroutine changes the banner only when this item renders again.
        com.raltevo.android.vhbuildertools.w.d.e(
            isVisible.value,
            null,
            null,
            null,
            null,
            d.d(
                1985521414,
                true,
                DetailsVisibilityContent(
                    viewModel,
                    creditLineKey,
                    transactionError,
                    retryCount,
                    isUnseen,
                    scope,
                    cardId,
                    accountState
                ),
                composer,
                54
            ),
            composer,
            196608,
            30
        )
        if (o.O()) {
            o.V()
        }
    }

    /**
     * Lets this object be passed where a three-argument function is expected; all work happens in
     * renderItem.
     */
    override fun invoke(itemScope: c, composer: l, changed: Int) {
        renderItem(itemScope, composer, changed)
    }
}
