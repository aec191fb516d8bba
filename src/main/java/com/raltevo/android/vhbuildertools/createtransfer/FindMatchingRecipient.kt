/*
 * Finds the first item whose id equals selectedId by scanning the list in order. It returns null
 * for an empty list or when nothing matches.
 */
package com.raltevo.android.vhbuildertools.createtransfer

import com.raltevo.android.vhbuildertools.transfers.TransferItem

internal class FindMatchingRecipient : suspend (List<TransferItem>, String?) -> TransferItem? {

    override suspend fun invoke(items: List<TransferItem>, selectedId: String?): TransferItem? {
        val list = items
        val targetId = selectedId
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // The early return keeps the first of any duplicate ids; a null selectedId matches
            // only an item whose id is null.
            if (next.id == targetId) {
                return next
            }
        }
        return null
    }
}
