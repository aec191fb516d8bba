/*
 * Wraps one pending transfer in a box padded horizontally and vertically. On click, it logs a view
 * event with the row position before handing the transfer to the caller.
 */
package com.raltevo.android.vhbuildertools.createtransfer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.components2.PendingTransferListItem
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.model.PendingTransfer
import com.gallazo.vanmo.transfers.logViewPending

internal class TransferRowItem(
    private val horizontalPadding: Dp,
    private val transfer: PendingTransfer,
    private val logManager: LogManager,
    private val index: Int,
    private val onItemClick: (PendingTransfer) -> Unit,
) {
    @Composable
    fun Content() {
        val rowModifier = Modifier
            .padding(horizontal = horizontalPadding, vertical = 4.dp)
        Box(modifier = rowModifier, contentAlignment = Alignment.TopStart) {
            // The click lambda is remembered with all four captured values as keys, so a change to
            // any of them rebuilds it rather than keeping a stale index or transfer. For example,
            // index 0 logs position 1.
            PendingTransferListItem(
                pendingTransfer = transfer,
                onClick = remember(logManager, index, onItemClick, transfer) {
                    { _: PendingTransfer ->
                        // logged position is one-based
                        logManager.logViewPending(index + 1)
                        // Runs after logging and passes the held transfer, ignoring the lambda's
                        // own argument.
                        onItemClick(transfer)
                    }
                },
            )
        }
    }
}
