/*
 * Returns the first transfer in list order whose id equals str, or null when the list is empty or
 * holds no match.
 */
package com.raltevo.android.vhbuildertools.createtransfer

import com.raltevo.android.vhbuildertools.transfers.TransferItem

internal class FindMatchingTransfer : suspend (List<TransferItem>, String) -> TransferItem? {

    override suspend fun invoke(list: List<TransferItem>, str: String): TransferItem? {
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // Returning at once means a later item with the same id is never seen.
            if (next.id == str) {
                return next
            }
        }
        return null
    }
}
