/*
 * Models an accounts response as nested data classes: each account carries a raw and a formatted
 * number, a name, a currency code and optional locations, and each location holds its service role
 * strings.
 */
package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep

@Keep
data class AccountsResponse(
    val messages: List<String> = emptyList(),
    val success: Boolean = true,
    val accounts:
    List<Account>,
    val enrolledForLocation: Boolean
) {
    @Keep
    data class Account(
        val acctNum: String,
        val acctNumFmt: String,
        val acctName: String,
        val currencyCode: String,
        val locations:

        List<Location>?

    ) {
        @Keep
        data class Location(
            val locationId: String,
            val locationName: String?,
            val serviceRoles: List<String>
        )
    }
}
