/*
 * Describes one card transaction as a numeric amount, an order number and three text fields,
 * passed as a Parcelable. writeToParcel writes amount and order, each behind a 0/1 flag, and then
 * the strings. TransactionHistoryCreator reads the same sequence back. CREATOR is a @JvmField so
 * Android finds it as a static field.
 */
package com.gallazo.vanmo.creditCards.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep

data class TransactionHistory(
    val amount: Double? = null,
    val order: Int? = null,
    val transactionAmount: String? = null,
    val transactionDate: String? = null,
    val transactionDescription: String? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // run makes the nullable field the receiver, so the null check smart-casts this to Double
        // for writeDouble.
        amount.run {
            if (this == null)
                dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeDouble(this)
            }
        }
        order.run {
            if (this == null)
                dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeInt(this)
            }
        }
        dest.writeString(transactionAmount)
        dest.writeString(transactionDate)
        dest.writeString(transactionDescription)

    }

    companion object { @JvmField val CREATOR = TransactionHistoryCreator() }

    class TransactionHistoryCreator : Parcelable.Creator<TransactionHistory> {
        override fun createFromParcel(parcel: Parcel): TransactionHistory {
            // Each nullable number is preceded by its own presence flag
            val amount = if (parcel.readInt() == 0) null else parcel.readDouble()
            // This uses the same flag test as amount with the condition inverted. For order 3 the
            // parcel holds 1 then 3, and for null it holds only 0.
            val order = if (parcel.readInt() != 0) parcel.readInt() else null

            return TransactionHistory(
                amount,
                order,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }
        override fun newArray(size: Int): Array<TransactionHistory?> {
            return arrayOfNulls(size)
        }
    }


}
