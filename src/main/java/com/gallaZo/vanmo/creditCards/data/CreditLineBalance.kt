/*
 * Holds a named amount as text and as a nullable Float, with a currency code, and writes them to a
 * Parcel in field order for CREATOR to read back the same way.
 */
package com.gallazo.vanmo.creditCards.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class CreditLineBalance(
    val amount: String? = null,
    val currencyCode: String? = null,
    val name: String? = null,
    val amountValue: Float? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(amount)
        dest.writeString(currencyCode)
        dest.writeString(name)
        // The float is preceded by a presence flag (0 = null, 1 = present).
        if (amountValue == null) {
            dest.writeInt(0)
            // amountValue is the last field, so returning here leaves nothing further to write; a
            // null value gives three strings then a single 0.
            return
        }
        dest.writeInt(1)
        dest.writeFloat(amountValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CreditLineBalance> {
        /**
         * Arguments follow the write order; a flag of 0 means no float was written, so readFloat
         * is skipped.
         */
        override fun createFromParcel(parcel: Parcel): CreditLineBalance {
            return CreditLineBalance(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<CreditLineBalance?> {
            return arrayOfNulls(size)
        }
    }
}
