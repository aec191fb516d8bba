/*
 * Passes each non-null deposit on to the wrapped collector and drops each null one, setting the
 * view model's notFoundFlag instead.
 */
package com.raltevo.android.vhbuildertools.depositdetails

import com.gallazo.vanmo.deposits.data.ui.Deposit
import kotlinx.coroutines.flow.FlowCollector

internal class NullFilterCollector(
    private val collector: FlowCollector<Deposit>,
    private val viewModel: DepositDetailsViewModel,
) : FlowCollector<Deposit?> {
    override suspend fun emit(value: Deposit?) {
        // Because a null is never forwarded, depositState keeps showing the last deposit it had.
        if (value == null) {
            viewModel.notFoundFlag.value = true
        }
        if (value != null) {
            collector.emit(value)
        }
    }
}
