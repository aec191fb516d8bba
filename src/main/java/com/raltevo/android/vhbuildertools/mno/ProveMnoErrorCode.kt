/*
 * Lists MNO error codes, and toString yields the numeric code string, e.g.
 * NoCellularNetworkCapability prints "5555".
 */
package com.raltevo.android.vhbuildertools.mno

enum class ProveMnoErrorCode(private val stringValue: String, private val intValue: Int) {
    NoCellularNetworkCapability("5555",0),
    OverTheNetworkRedirectCallFailure("5557",1),
    PayPhoneNumberOrPayfoneAliasMissing("902",2);
    override fun toString(): String {
        return stringValue
    }
}
