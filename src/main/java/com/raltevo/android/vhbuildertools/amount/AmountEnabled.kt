/*
 * Holds a minimum and maximum amount as strings, both empty by default.
 */
package com.raltevo.android.vhbuildertools.amount

data class AmountEnabled(
    var min: String = "",
    var max: String = ""
)
