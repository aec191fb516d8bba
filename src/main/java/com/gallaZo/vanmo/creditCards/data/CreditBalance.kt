/*
 * Holds account balance fields and flattens them into an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must visit the twelve fields in the same constructor order. Strings go
 * straight through writeString/readString. Each nested balance object is handed to its own
 * writeToParcel and CREATOR behind an int presence flag.
 */
package com.gallazo.vanmo.creditCards.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class CreditBalance(
    val accountBankId: String? = null,
    val accountNumber: String? = null,
    val availableCredit: AvailableCredit? = null,
    val creditLineBalance: CreditLineBalance? = null,
    val currentPaymentDue: CurrentPaymentDue? = null,
    val lastStatementBalance: String? = null,
    val lastStatementDate: String? = null,
    val message: String? = null,
    val outstandingBalance: OutstandingBalance? = null,
    val paymentDueDate: String? = null,
    val perusal: Boolean? = null,
    val status: String? = null
) : Parcelable {

    /**
     * Strings need no flag because writeString records null itself, while the other nullable
     * fields need the extra int so the reader knows whether a payload follows. Moving any write
     * here without moving its read in createFromParcel shifts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accountBankId)
        dest.writeString(accountNumber)
        // Nullable non-string values are preceded by a presence flag (0 = null, 1 = present).
        if (availableCredit == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            availableCredit.writeToParcel(dest, flags)
        }
        if (creditLineBalance == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            creditLineBalance.writeToParcel(dest, flags)
        }
        if (currentPaymentDue == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            currentPaymentDue.writeToParcel(dest, flags)
        }
        dest.writeString(lastStatementBalance)
        dest.writeString(lastStatementDate)
        dest.writeString(message)
        if (outstandingBalance == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            outstandingBalance.writeToParcel(dest, flags)
        }
        dest.writeString(paymentDueDate)
        // When present, perusal takes two ints: true writes 1, 1; false writes 1, 0; null writes a
        // single 0.
        if (perusal == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (perusal) 1 else 0)
        }
        dest.writeString(status)
    }

    /**
     * 0 declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CreditBalance> {
        override fun createFromParcel(parcel: Parcel): CreditBalance {
            // Arguments are positional, so each read must sit in the slot of the field it
            // restores; a flag of 0 yields null without reading any payload.
            return CreditBalance(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else AvailableCredit.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CreditLineBalance.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CurrentPaymentDue.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else OutstandingBalance.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString()
            )
        }

        /**
         * The framework uses this to build arrays when unparcelling; every slot starts as null.
         */
        override fun newArray(size: Int): Array<CreditBalance?> {
            return arrayOfNulls(size)
        }
    }
}
