/*
 * Pairs a disabled flag, true by default, with AmountEnabled's min/max strings.
 */
package com.raltevo.android.vhbuildertools.amount

data class AmountFilter(
    var amountDisabled: Boolean = true,
    var amountEnabled: AmountEnabled = AmountEnabled(),
)
