/*
 * Gives readable MNO error descriptions, numbered by intValue 0 to 2 like ProveMnoErrorCode.
 * toString returns the description text rather than the constant name.
 */
package com.raltevo.android.vhbuildertools.mno

enum class ProveMnoErrorDescription(private val description: String, private val intValue: Int) {
    NoCellularNetworkCapabilityDescription("No cellular Network capability---for the first call",0),
    OverTheNetworkCallFailureWithPoorCellularNetworkDescription("Over the network call failure " +
            "With poor cellular network---Error scenarios for over the cellular network.",1),
    PayPhoneNyumberOrPayfoneAliasMissingDescription("NO EW ID",2);
    override fun toString(): String {
        return description
    }
}
