/*
 * Describes one discretionary field of a deposit or check: its id, input type, name, length limit,
 * whether it is required, the level it applies to, its current value and optional picklist
 * choices. The two nested enums turn server labels into types through exact, case-sensitive
 * matches, and any unmatched label becomes UNKNOWN. The companion reads the form states from the
 * details view model.
 */
package com.raltevo.android.vhbuildertools.deposit

import com.raltevo.android.vhbuildertools.depositdetails.DepositDetailsViewModel

data class DiscretionaryData(
    val id: Int,
    val type: FieldType,
    val name: String,
    val length: Int,
    val required: Boolean,
    val level: DiscretionaryLevel,
    val value: String,
    val picklistItems: List<String>?
) {
    /** The check-details form's fields of the check its view model shows: e the required ones, d the optional ones. */
    companion object {
        fun e(viewModel: DepositDetailsViewModel) = viewModel.discretionaryStates(required = true)
        fun d(viewModel: DepositDetailsViewModel) = viewModel.discretionaryStates(required = false)
    }

    enum class FieldType {
        NUMERIC, AMOUNT, ALPHANUMERIC, PICKLIST, DOMESTIC_PHONE, INTERNATIONAL_PHONE, EMAIL, DATE, UNKNOWN;

        companion object {
            /**
             * Three labels, "DL", "IL" and "Both", all map to PICKLIST; any other label, including
             * different casing such as "numeric", falls to UNKNOWN.
             */
            fun fromLabel(string: String): FieldType {
                return when (string) {
                    "Numeric" -> NUMERIC
                    "Amount" -> AMOUNT
                    "Alphanumeric" -> ALPHANUMERIC
                    "DL" -> PICKLIST
                    "IL" -> PICKLIST
                    "Both" -> PICKLIST
                    "Domestic Phone" -> DOMESTIC_PHONE
                    "International Phone" -> INTERNATIONAL_PHONE
                    "Email" -> EMAIL
                    "Date" -> DATE
                    else -> UNKNOWN
                }
            }
        }
    }

    enum class DiscretionaryLevel {
        BOTH, DEPOSIT, ITEM, UNKNOWN;

        companion object {
            /**
             * "Both" here means BOTH levels, unlike in FieldType, where the same label means a
             * picklist.
             */
            fun fromLabel(string: String): DiscretionaryLevel {
                return when (string) {
                    "Deposit Level" -> DEPOSIT
                    "Item Level" -> ITEM
                    "Both" -> BOTH
                    else -> UNKNOWN
                }
            }
        }
    }
}
