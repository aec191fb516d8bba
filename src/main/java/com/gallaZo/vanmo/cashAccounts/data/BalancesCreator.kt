/*
 * Rebuilds a Balances from a Parcel by reading values in the exact order Balances.writeToParcel
 * wrote them and passing them by position to the constructor. It also supplies typed arrays for
 * the framework.
 */
package com.gallazo.vanmo.cashAccounts.data

import android.os.Parcel
import android.os.Parcelable

class BalancesCreator : Parcelable.Creator<Balances> {
    /**
     * Arguments are evaluated left to right, so each readString or readInt consumes the next
     * value. For nested objects and bus122, a leading int is read first; 0 yields null and
     * consumes nothing more. A mismatch in count or order would shift every later field.
     */
    override fun createFromParcel(parcel: Parcel): Balances {
        return Balances(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else BeginningDayBalance.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) LastBal.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                OutStandingBalance.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString())
    }

    /**
     * Returns an array of the requested size with every slot null, ready to be filled.
     */
    override fun newArray(size: Int): Array<Balances?> {
        return arrayOfNulls(size)
    }
}
