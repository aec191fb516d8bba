/*
 * Composes one lazy-list item for a card's details. It works out from the shared store whether a
 * balance retry is still offered, then animates the detail content in or out according to
 * isVisible. The flag reflects the store as of the latest composition, so a key added by
 * AccessibilityBoldLabelLambda only changes it once this item composes again.
 */
package com.raltevo.android.vhbuildertools.creditcards

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.raltevo.android.vhbuildertools.creditaccounts.CreditAccountDetailViewModel
import com.raltevo.android.vhbuildertools.store.SavedCardsStore
import com.gallazo.vanmo.creditCards.data.Account
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun LazyItemScope.DetailItemContent(
    cardId: String,
    isVisible: MutableState<Boolean>,
    viewModel: CreditAccountDetailViewModel,
    creditLineKey: String,
    transactionError: State<Boolean>,
    retryCount: State<Int>,
    scope: CoroutineScope,
    accountState: State<Account?>
) {
    // The retry action is offered only while this key has not been retried yet.
    val isUnseen = !SavedCardsStore.getInstance().balanceRetryKeys.contains(cardId)
    // cardId is passed on as the cardKey that a retry later records.
    AnimatedVisibility(visible = isVisible.value) {
        DetailsVisibilityContent(
            viewModel,
            creditLineKey,
            transactionError,
            retryCount,
            isUnseen,
            scope,
            cardId,
            accountState
        )
    }
}
