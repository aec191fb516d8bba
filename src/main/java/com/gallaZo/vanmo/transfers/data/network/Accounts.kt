/*
 * Models a Moshi-parsed payload with two lists of the same nested Account type, one for source
 * accounts and one for destination accounts. Each Account holds raw values next to string forms
 * such as accNumFmt and balFmt. odFlag is its only nullable field.
 */
package com.gallazo.vanmo.transfers.data.network

import androidx.annotation.Keep
import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * Data object for account information
 */
@Keep
data class Accounts(
        val fromAccountList: List<Account>,

        // The service spells this key "toAcountList"
        @Json(name = "toAcountList")
        val toAccountList: List<Account>
) {
    /**
     * bal is a BigDecimal, so the amount stays an exact decimal rather than a binary
     * floating-point approximation.
     */
    @Keep
    data class Account(
            val acctIndex: Int,
            val accountUniqueId: String,
            val odFlag: String?,
            val accNum: String,
            val prodCode: String,
            val bankId: String,
            val acctName: String,
            val bal: BigDecimal,
            val bus808: Boolean,
            val acctType: String,
            val fromAcct: Boolean,
            val toAcct: Boolean,
            val accNumFmt: String,
            val balType: String,
            val balFmt: String
    )
}
