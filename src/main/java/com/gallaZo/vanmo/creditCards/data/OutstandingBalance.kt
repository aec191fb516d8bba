/*
 * Holds an outstanding balance as display strings plus an optional numeric amountValue, parcelled
 * by hand. The written layout is amount, currencyCode, name, then a presence int, and a float only
 * when that int is 1. CREATOR must read exactly this sequence.
 */
package com.gallazo.vanmo.creditCards.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
 data class OutstandingBalance (
     val amount: String? = null,
     val currencyCode: String? = null,
     val name: String? = null,
     val amountValue: Float? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(amount)
        dest.writeString(currencyCode)
        dest.writeString(name)
        // A leading int flag marks whether amountValue is present
        if (amountValue == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(amountValue)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OutstandingBalance> {
            override fun createFromParcel(parcel: Parcel): OutstandingBalance {
                // For example, amountValue 12.5f is written as 1 then 12.5, while null is written
                // as 0 alone, so the float is read only after a nonzero flag.
                return OutstandingBalance(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readFloat()
                )
            }

            override fun newArray(size: Int): Array<OutstandingBalance?> {
                return arrayOfNulls(size)
            }
        }
    }
}
