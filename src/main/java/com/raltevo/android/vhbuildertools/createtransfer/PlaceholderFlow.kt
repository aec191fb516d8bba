package com.raltevo.android.vhbuildertools.createtransfer

import com.raltevo.android.vhbuildertools.L9.f
import com.raltevo.android.vhbuildertools.L9.g
import com.raltevo.android.vhbuildertools.createtransfer.CreateTransferScreen.CreateTransferScreenViewModel
import com.raltevo.android.vhbuildertools.transfers.TransferItem

class PlaceholderFlow(
    private val upstream: f<TransferItem?>,
    private val viewModel: CreateTransferScreenViewModel
) : f<String?> {

    /**
     * Work starts only when collected, and each collection calls upstream.a again with a fresh
     * PlaceholderCollector.
     */
    override suspend fun a(collector: g<String?>) {
        upstream.a(PlaceholderCollector(collector, viewModel))
    }
}
