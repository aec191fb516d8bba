/*
 * Carries a credit-account listing response across Android component or process boundaries as a
 * Parcelable. writeToParcel writes the fields in a fixed order: accounts, message, perusal,
 * status, totalCCAccounts, allAccounts. CREATOR.createFromParcel reads them back in exactly that
 * order, so the two methods must be changed together. Each list is stored as a count followed by
 * each Account's own parcel form, and each Account is rebuilt through Account.CREATOR.
 */
package com.gallazo.vanmo.creditCards.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AllCreditAccountData(val accounts: List<Account>? = null, val message: String? = null, val perusal: Boolean? = null, val status: String? = null, val totalCCAccounts: Int? = null, val allAccounts: List<Account>? = null) : Parcelable {

    // Each nullable value is preceded by a 0/1 presence flag.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (accounts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes before the elements so the reader knows how many Account records to
            // consume. An empty list writes flag 1 and size 0, which reads back as an empty list
            // rather than null.
            parcel.writeInt(accounts.size)
            for (account in accounts) {
                account.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(message)
        if (perusal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A non-null perusal takes two ints: flag 1, then 1 for true or 0 for false. For
            // example, false writes 1, 0.
            parcel.writeInt(if (perusal) 1 else 0)
        }
        parcel.writeString(status)
        if (totalCCAccounts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalCCAccounts)
        }
        if (allAccounts == null) {
            parcel.writeInt(0)
            // This early return only skips the list body, because nothing is written after
            // allAccounts.
            return
        }
        parcel.writeInt(1)
        parcel.writeInt(allAccounts.size)
        for (account in allAccounts) {
            account.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AllCreditAccountData> {
            override fun createFromParcel(parcel: Parcel): AllCreditAccountData {
                // Flag 0 means the list was null. Otherwise the count both presizes the ArrayList
                // and fixes how many Account reads happen before message.
                val accounts = if (parcel.readInt() == 0) {
                    null
                } else {
                    val count = parcel.readInt()
                    val list = ArrayList<Account>(count)
                    repeat(count) { list.add(Account.CREATOR.createFromParcel(parcel)) }
                    list
                }
                val message = parcel.readString()
                // The value is read only when the flag is nonzero, mirroring the write. A mismatch
                // here would shift every later read.
                val perusal = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                val status = parcel.readString()
                val totalCCAccounts = if (parcel.readInt() == 0) null else parcel.readInt()
                val allAccounts = if (parcel.readInt() == 0) {
                    null
                } else {
                    val count = parcel.readInt()
                    val list = ArrayList<Account>(count)
                    repeat(count) { list.add(Account.CREATOR.createFromParcel(parcel)) }
                    list
                }
                return AllCreditAccountData(accounts, message, perusal, status, totalCCAccounts, allAccounts)
            }

            override fun newArray(size: Int): Array<AllCreditAccountData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
