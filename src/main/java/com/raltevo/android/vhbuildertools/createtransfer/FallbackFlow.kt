package com.raltevo.android.vhbuildertools.createtransfer

import com.raltevo.android.vhbuildertools.createtransfer.CreateTransferScreen.CreateTransferScreenViewModel
import com.raltevo.android.vhbuildertools.transfers.TransferItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FallbackFlow(
    private val upstream: Flow<TransferItem?>,
    private val viewModel: CreateTransferScreenViewModel
) : Flow<String?> {

    /**
     * Work starts only when collected, and each collection calls upstream.collect again with a
     * fresh FallbackCollector.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(FallbackCollector(collector, viewModel))
    }
}
