package com.raltevo.android.vhbuildertools.model

/**
 * An account a transfer can be made from or to, as TransfersRepository builds it from the
 * change-group response. The screens read it under other names: the account number is its id
 * (accountNumber), the formatted number its number, acctName its name, the product code its
 * account type and balFmt its balance (amountDueOrBalance).
 */
data class Account(
    val accNum: String,
    val accNumFmt: String,
    val prodCode: String,
    val balFmt: String,
    val acctName: String,
    /** The message shown for the account when it can't be chosen; nothing sets one yet. */
    val errorMessageRes: Int? = null,
) {
    val id: String get() = accNum
    val accountNumber: String get() = accNum
    val number: String get() = accNumFmt
    val name: String get() = acctName
    val accountType: String get() = prodCode
    val balance: String get() = balFmt
    val amountDueOrBalance: String get() = balFmt
}
