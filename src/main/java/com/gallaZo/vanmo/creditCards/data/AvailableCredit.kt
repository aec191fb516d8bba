/*
 * Parcelable holder for an available-credit figure made of three strings and an optional float.
 * writeToParcel writes amount, currencyCode and name, then the flagged amountValue, and CREATOR
 * reads them back in the same order.
 */
package com.gallazo.vanmo.creditCards.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AvailableCredit(
    val amount: String? = null,
    val currencyCode: String? = null,
    val name: String? = null,
    val amountValue: Float? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(amount)
        parcel.writeString(currencyCode)
        parcel.writeString(name)
        // 0/1 presence flag before the nullable amount value
        if (amountValue == null) {
            parcel.writeInt(0)
            // Returning right after the 0 flag means a null amountValue costs one int and no
            // float. The reader checks the flag before calling readFloat.
            return
        }
        parcel.writeInt(1)
        parcel.writeFloat(amountValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AvailableCredit> {
            override fun createFromParcel(parcel: Parcel): AvailableCredit {
                // Arguments are evaluated left to right, so the three readString calls line up
                // with amount, currencyCode and name.
                return AvailableCredit(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readFloat())
            }

            override fun newArray(size: Int): Array<AvailableCredit?> {
                return arrayOfNulls(size)
            }
        }
    }
}
