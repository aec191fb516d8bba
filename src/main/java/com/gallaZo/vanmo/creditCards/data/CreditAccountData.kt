/*
 * Parcelable form of a credit-account response whose account list is never null. writeToParcel
 * writes the list size, each Account, message, the flagged perusal and status.
 * CREATOR.createFromParcel reads the same fields in the same order, so both sides must stay in
 * step.
 */
package com.gallazo.vanmo.creditCards.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class CreditAccountData(val accounts: List<Account>, val message: String? = null, val perusal: Boolean? = null, val status: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // There is no presence flag here because accounts is non-nullable. An empty list writes
        // just a count of 0.
        parcel.writeInt(accounts.size)
        for (account in accounts) {
            account.writeToParcel(parcel, flags)
        }
        parcel.writeString(message)
        // 0/1 presence flag before the nullable perusal value
        if (perusal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (perusal) 1 else 0)
        }
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CreditAccountData> {
            override fun createFromParcel(parcel: Parcel): CreditAccountData {
                val count = parcel.readInt()
                // The count read first presizes the list and fixes how many Account records are
                // consumed before message.
                val accounts = ArrayList<Account>(count)
                repeat(count) { accounts.add(Account.CREATOR.createFromParcel(parcel)) }
                val message = parcel.readString()
                // A present value takes two reads: the flag, then 0 or 1. For example, 1, 1 gives
                // true.
                val perusal = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                val status = parcel.readString()
                return CreditAccountData(accounts, message, perusal, status)
            }

            override fun newArray(size: Int): Array<CreditAccountData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
