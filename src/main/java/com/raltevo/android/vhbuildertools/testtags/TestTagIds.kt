package com.raltevo.android.vhbuildertools.testtags

/**
 * The account screens' test tags: the screen's key (such as "summary_cashaccounts") joined to the
 * element's name, and to its row index for list rows, in the "${key}_name" form of the kit.
 */
object TestTagIds {
    fun tagFor(key: String) = key
    fun accountNameTag(key: String) = "${key}_accountname"
    fun accountNumberTag(key: String) = "${key}_accountnumber"
    fun amountAvailableLabelTag(key: String) = "${key}_amountavailablelabel"
    fun amountTag(key: String) = "${key}_amount"
    fun currencyTag(key: String) = "${key}_currency"
    fun infoIconTag(key: String) = "${key}_infoicon"
    fun sectionTitleTag(key: String) = "${key}_title"
    fun footerTag(key: String) = "${key}_footer"
    fun alertTag(key: String) = "${key}_alert"
    fun viewAllTag(key: String) = "${key}_viewall"
    fun emptyStateTag(key: String) = "${key}_emptystate"
    fun messageTestTag(key: String) = "${key}_message"
    fun buttonTestTag(key: String) = "${key}_button"
    fun transactionItemTag(key: String, index: Int) = "${key}_transaction_$index"
    fun transactionDateTag(key: String, index: Int) = "${key}_transaction_${index}_date"
    fun transactionAmountTag(key: String, index: Int) = "${key}_transaction_${index}_amount"
    fun transactionDescriptionTag(key: String, index: Int) = "${key}_transaction_${index}_description"
    fun balanceItemTag(key: String, index: Int) = "${key}_balance_$index"
    fun balanceLabelTag(key: String, index: Int) = "${key}_balance_${index}_label"
    fun balanceAmountTag(key: String, index: Int) = "${key}_balance_${index}_amount"
}
