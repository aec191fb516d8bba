/*
 * Carries an amount and a date as nullable strings and flattens them into a Parcel so they can
 * pass between Android components.
 */
package com.gallazo.vanmo.cashAccounts.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class LastBal(
    val amount: String? = null,
    val date: String? = null
) : Parcelable {

    /**
     * Writes amount before date; createFromParcel reads in that same order, so changing either
     * side alone would swap the two fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(amount)
        dest.writeString(date)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LastBal> {
        override fun createFromParcel(parcel: Parcel): LastBal {
            return LastBal(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<LastBal?> {
            return arrayOfNulls(size)
        }
    }
}
