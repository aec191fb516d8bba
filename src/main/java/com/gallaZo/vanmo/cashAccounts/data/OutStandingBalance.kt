/*
 * Holds an amount and a date as nullable strings and parcels them as two strings, amount first,
 * then date.
 */
package com.gallazo.vanmo.cashAccounts.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class OutStandingBalance(
    val amount: String? = null, val date: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(amount)
        parcel.writeString(date)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OutStandingBalance> {
        override fun createFromParcel(parcel: Parcel): OutStandingBalance {
            // Arguments are evaluated left to right, so the first string read fills amount, which
            // matches the write order.
            return OutStandingBalance(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<OutStandingBalance?> {
            return arrayOfNulls(size)
        }
    }
}
