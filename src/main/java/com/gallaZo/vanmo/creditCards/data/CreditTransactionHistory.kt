/*
 * Holds a message, a status, a perusal flag and an optional list of TransactionHistory entries,
 * and parcels them. The list is written as a presence flag, then its size, then each element
 * through its own writeToParcel. createFromParcel reads the same sequence and rebuilds the
 * elements with TransactionHistory.CREATOR.
 */
package com.gallazo.vanmo.creditCards.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class CreditTransactionHistory(
    val message: String? = null,
    val perusal: Boolean? = null,
    val status: String? = null,
    val transactionHistory: List<TransactionHistory>? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(message)
        // Nullable values are preceded by a presence flag (0 = null, 1 = present).
        if (perusal == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (perusal) 1 else 0)
        }
        dest.writeString(status)
        if (transactionHistory == null) {
            dest.writeInt(0)
            return
        }
        dest.writeInt(1)
        // The size tells the reader how many elements to rebuild; an empty list writes 1, 0 and
        // reads back as an empty list, not null.
        dest.writeInt(transactionHistory.size)
        for (history in transactionHistory) {
            history.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CreditTransactionHistory> {
        override fun createFromParcel(parcel: Parcel): CreditTransactionHistory {
            val message = parcel.readString()
            // Same two-int encoding as the writer: 0 for null, otherwise 1 followed by 1 or 0.
            val perusal = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val status = parcel.readString()
            var list: ArrayList<TransactionHistory>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                list = ArrayList(size)
                var i = 0
                // Reads exactly size elements in written order; for example, size 3 rebuilds
                // entries 0, 1 and 2.
                while (i != size) {
                    list.add(TransactionHistory.CREATOR.createFromParcel(parcel))
                    i++
                }
            }
            return CreditTransactionHistory(message, perusal, status, list)
        }

        override fun newArray(size: Int): Array<CreditTransactionHistory?> {
            return arrayOfNulls(size)
        }
    }
}
