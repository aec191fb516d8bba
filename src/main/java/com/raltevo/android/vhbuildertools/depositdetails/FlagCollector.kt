package com.raltevo.android.vhbuildertools.depositdetails

import kotlinx.coroutines.flow.FlowCollector

// Runs the pending retry on a positive result, then clears the stored result and the retry.
internal class FlagCollector(private val viewModel: DepositDetailsViewModel) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            viewModel.onRetry?.invoke()
        }

        // Resetting to null lets filterNotNull skip it, so one stored result triggers once.
        viewModel.savedState[viewModel.viewModelKey] = null

        viewModel.onRetry = null
    }
}
