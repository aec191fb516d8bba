/*
 * Asks the view model to retry loading credit cards, then adds its key to the shared store's
 * cardListRetryKeys set. A null key retries without recording anything.
 */
package com.raltevo.android.vhbuildertools.creditcards

import com.raltevo.android.vhbuildertools.store.SavedCardsStore
import com.raltevo.android.vhbuildertools.creditaccounts.CreditAccountDetailViewModel
import kotlinx.coroutines.CoroutineScope

internal class ViewedCardLambda(
    private val viewModel: CreditAccountDetailViewModel,
    private val viewedKey: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        markViewed()
    }

    suspend fun markViewed() {
        viewModel.retryCreditCards(true)
        if (viewedKey != null) {
            SavedCardsStore.getInstance().cardListRetryKeys.add(viewedKey)
        }
    }
}
