/*
 * Holds one deposit as shown in the UI: its status, amounts, account, location, items,
 * discretionary data and the viewer's role. Numeric status codes become DepositStatus through
 * fromCode, and unknown codes fall to NONE. daysUntilExpiry and hasExceptionItem derive their
 * values from the creation date and the item list.
 */
package com.gallazo.vanmo.deposits.data.ui

import com.raltevo.android.vhbuildertools.deposit.DiscretionaryData
import com.raltevo.android.vhbuildertools.deposit.IdNamePair
import java.time.Instant
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

data class Deposit(
    val id: Int,
    val status: DepositStatus,
    val name: String,
    val amount: String,
    val defaultAmount: String,
    val currency: String,
    val location: IdNamePair?,
    val createdDate: ZonedDateTime,
    val createdBy: String,
    val rejectReason: String,
    val accountNumber: String,
    val accountName: String,
    val numberOfItems: Int,
    val items: List<Item> = listOf(),
    val discretionaryData: Map<String, DiscretionaryData> = mapOf(),
    val role: Role,
    val messageCode: String?
) {

    // Whole days from now until eight days after the creation date
    val daysUntilExpiry: Int
        get() = Instant.now().until(createdDate.plus(8, ChronoUnit.DAYS), ChronoUnit.DAYS).toInt()

    enum class Role {
        CREATOR,
        APPROVER
    }

    enum class DepositStatus(val displayString: String) {
        NONE(""),
        EXCEPTION("Exception"),
        READY("Ready"),
        DEPOSITED("Deposited"),
        /**
         * MICR_EXCEPTION has the same "Exception" label as EXCEPTION, so only the enum value tells
         * the two apart.
         */
        MICR_EXCEPTION("Exception"),
        APPROVAL("Awaiting approval"),
        REJECTED("Rejected");

        companion object StatusLookup {
            /**
             * Codes not listed, such as 0 or 2, give NONE, whose display string is empty.
             */
            fun fromCode(code: Int) =
                when (code) {
                    1 -> EXCEPTION
                    3 -> READY
                    4 -> DEPOSITED
                    31 -> MICR_EXCEPTION
                    100 -> APPROVAL
                    101 -> REJECTED
                    else -> NONE
                }
        }
    }

    /**
     * Returns true at the first item whose status is EXCEPTION, and an empty item list gives
     * false.
     */
    fun hasExceptionItem(): Boolean {
        items.forEach { item ->
            if (item.status == Item.ItemStatus.EXCEPTION) return true
        }
        return false
    }
}
