/*
 * Holds a payment-due amount, currency code and name as nullable strings that Android can pass
 * between components as a Parcelable. writeToParcel and CREATOR use one fixed field order, so any
 * change to one must be mirrored in the other.
 */
package com.gallazo.vanmo.creditCards.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class CurrentPaymentDue(
    val amount: String? = null,
    val currencyCode: String? = null,
    val name: String? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(amount)
        dest.writeString(currencyCode)
        dest.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CurrentPaymentDue> {
            override fun createFromParcel(parcel: Parcel): CurrentPaymentDue {
                // The reads are positional: the three readString calls fill amount, currencyCode
                // and name, the order in which writeToParcel wrote them.
                return CurrentPaymentDue(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<CurrentPaymentDue?> {
                return arrayOfNulls(size)
            }
        }
    }
}
