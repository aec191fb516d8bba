/*
 * Turns each upstream value into a nullable message for the downstream collector: a null transfer
 * item becomes the vmob1193 string from the view model's context, a present item becomes null.
 * FallbackFlow builds one per collection.
 */
package com.raltevo.android.vhbuildertools.createtransfer

import com.raltevo.android.vhbuildertools.createtransfer.CreateTransferScreen.CreateTransferScreenViewModel
import com.raltevo.android.vhbuildertools.transfers.TransferItem
import com.gallazo.vanmo.transfers.R
import kotlinx.coroutines.flow.FlowCollector

class FallbackCollector<T>(
    private val downstream: FlowCollector<String?>,
    private val viewModel: CreateTransferScreenViewModel
) : FlowCollector<T> {

    override suspend fun emit(t: T) {
        // Emits the message only when no item is present, otherwise null
        var description: String? = null
        // The cast assumes T is TransferItem?; a non-null value of another type throws
        // ClassCastException here.
        if ((t as TransferItem?) == null) {
            description = viewModel.context.getString(R.string.vmob1193)
        }
        downstream.emit(description)
    }
}
