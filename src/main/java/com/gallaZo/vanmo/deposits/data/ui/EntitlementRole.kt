/*
 * Maps four-digit code strings to entitlement roles, each constant carrying its own code. fromCode
 * turns an incoming code into its constant and gives ROLE_NONE for any code it does not recognise.
 */
package com.gallazo.vanmo.deposits.data.ui

import androidx.annotation.Keep

@Keep
enum class EntitlementRole(val code: String) {
    ROLE_NONE("0000"),
    ROLE_REPORT("0500"),
    ROLE_SCAN("0501"),
    ROLE_BALANCE("0502"),
    ROLE_DELETE("0503"),
    ROLE_REKEY("0504"),
    ROLE_AUDIT("0510"),
    ROLE_APPROVER("0515"),
    ROLE_MOBILE("0701");

    companion object {
        fun fromCode(code: String): EntitlementRole {
            // Matching is on the exact string, so "501" or " 0501" gives ROLE_NONE; "0000" also
            // reaches ROLE_NONE through the else branch.
            return when (code) {
                "0500" -> ROLE_REPORT
                "0501" -> ROLE_SCAN
                "0502" -> ROLE_BALANCE
                "0503" -> ROLE_DELETE
                "0504" -> ROLE_REKEY
                "0510" -> ROLE_AUDIT
                "0515" -> ROLE_APPROVER
                "0701" -> ROLE_MOBILE
                else -> ROLE_NONE

            }

        }

    }

}
