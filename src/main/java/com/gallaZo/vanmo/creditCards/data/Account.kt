/*
 * Holds a credit card account's identifying strings and its nested credit, balance and credit-line
 * objects, and flattens the account into a Parcel. A Parcel stores no field names, so
 * writeToParcel and CREATOR.createFromParcel must visit the fields in the same order. Changing the
 * order on one side only misaligns every later read.
 */
package com.gallazo.vanmo.creditCards.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Account(
    val accountNumber: String? = null,
    val availableCredit: AvailableCredit? = null,
    val bankId: String? = null,
    val creditCardName: String? = null,
    val creditCardNetwork: String? = null,
    val creditCardType: String? = null,
    val formattedAccountNumber: String? = null,
    val outstandingBalance: OutstandingBalance? = null,
    val subAccount: Boolean? = null,
    val creditLineBalance: CreditLineBalance? = null
) : Parcelable {

    // Nullable non-string fields are preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountNumber)
        // The nested object writes its fields straight into this parcel, so that layout must match
        // what AvailableCredit.CREATOR reads back at this same point.
        if (availableCredit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            availableCredit.writeToParcel(parcel, flags)
        }
        parcel.writeString(bankId)
        parcel.writeString(creditCardName)
        parcel.writeString(creditCardNetwork)
        parcel.writeString(creditCardType)
        parcel.writeString(formattedAccountNumber)
        if (outstandingBalance == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            outstandingBalance.writeToParcel(parcel, flags)
        }
        // A present Boolean takes two ints, the flag and then 1 for true or 0 for false: false
        // writes 1, 0, and null writes only 0.
        if (subAccount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (subAccount) 1 else 0)
        }
        // This is the last field, so returning after the null flag skips nothing.
        if (creditLineBalance == null) {
            parcel.writeInt(0)
            return
        }
        parcel.writeInt(1)
        creditLineBalance.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Account> {
        override fun createFromParcel(parcel: Parcel): Account {
            // Reads run in argument order to mirror the writes; the last flag tests != 0 instead
            // of == 0 but decodes the same way.
            return Account(
                parcel.readString(),
                if (parcel.readInt() == 0) null else AvailableCredit.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else OutstandingBalance.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() != 0) CreditLineBalance.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<Account?> {
            return arrayOfNulls(size)
        }
    }
}
