/*
 * Turns a nullable deposit flow into a non-null one: each collect runs the source through
 * NullFilterCollector, which forwards deposits and flags nulls as not found.
 */
package com.raltevo.android.vhbuildertools.depositdetails

import com.gallazo.vanmo.deposits.data.ui.Deposit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UpstreamFlow(
    private val flow: Flow<Deposit?>,
    private val viewModel: DepositDetailsViewModel,
) : Flow<Deposit> {
    override suspend fun collect(collector: FlowCollector<Deposit>) {
        flow.collect(NullFilterCollector(collector, viewModel))
    }
}
