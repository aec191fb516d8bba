/*
 * Models one check item within a deposit: identifiers, status, amount, account, routing and check
 * numbers, and dates, all held as strings. It also carries optional image strings and a
 * string-keyed discretionary-data map that defaults to empty. ItemStatus turns a display label
 * back into a status.
 */
package com.gallazo.vanmo.deposits.data.ui

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.deposit.DiscretionaryData as c

@Keep
data class Item(
    val id: Int,
    val depositId: Int,
    val status: ItemStatus,
    val isn: String,
    val amount: String,
    val currency: String,
    val checkAccountNumber: String,
    val routingNumber: String,
    val scanDate: String,
    val checkDate: String,
    val images: Images?,
    val discretionaryData: Map<String, c> = mapOf(),
    val checkNumber: String,
    val messageCode: String?
) {
    @Keep
    data class Images(
        val micr: String,
        val front: String,
        val back: String
    )

    @Keep
    enum class ItemStatus(val displayString: String) {
        READY("Ready"),
        EXCEPTION("Exception");

        companion object {
            /**
             * Any label other than exactly "Ready", including "ready" or an empty string, gives
             * EXCEPTION.
             */
            fun fromDisplayString(string: String): ItemStatus {
                return when (string) {
                    READY.displayString -> READY
                    EXCEPTION.displayString -> EXCEPTION
                    else -> EXCEPTION
                }
            }
        }
    }
}
