/*
 * Retries balance details through the view model, then adds the key, if not null, to the shared
 * balanceRetryKeys set, which DetailItemContent reads to stop offering retry for that card.
 */
package com.raltevo.android.vhbuildertools.creditcards

import com.raltevo.android.vhbuildertools.store.SavedCardsStore
import com.raltevo.android.vhbuildertools.creditaccounts.CreditAccountDetailViewModel
import kotlinx.coroutines.CoroutineScope

internal class AccessibilityBoldLabelLambda(
    private val viewModel: CreditAccountDetailViewModel,
    private val retriedKey: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.retryBalanceDetails(true)
        if (retriedKey != null) {
            SavedCardsStore.getInstance().balanceRetryKeys.add(retriedKey)
        }
    }
}
