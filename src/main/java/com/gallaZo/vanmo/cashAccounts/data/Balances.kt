/*
 * Holds one account's balance fields, mostly nullable strings plus three nested balance objects
 * and a nullable flag, and flattens them into an Android Parcel. writeToParcel emits the fields in
 * constructor order, and BalancesCreator rebuilds the object by reading them back by position.
 * Both must keep exactly the same sequence, so adding, removing or reordering a field in one needs
 * the same change in the other.
 */
package com.gallazo.vanmo.cashAccounts.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * The androidx Keep annotation tells code shrinking to leave this class in place.
 */
@Keep
data class Balances(val availCred: String? = null,
                    val availableBalance: String? = null,
                    val bankBal: String? = null,
                    val begAvailCred: String? = null,
                    val begDayBal: String? = null,
                    val begDayBalCurrencyCode: String? = null,
                    val begDayBalFmt: String? = null,
                    val beginningDayBalance: BeginningDayBalance? = null,
                    val bus122: Boolean? = null,
                    val closeCollBalAmt: String? = null,
                    val closeCollBalAmtFmt: String? = null,
                    val closeCollBalCurrencyCode: String? = null,
                    val closeCollBalName: String? = null,
                    val closeLedBalAmt: String? = null,
                    val closeLedBalAmtFmt: String? = null,
                    val closeLedBalCurrencyCode: String? = null,
                    val closeLedBalName: String? = null,
                    val credLine: String? = null,
                    val currDue: String? = null,
                    val currencyCode: String? = null,
                    val currentAvlBalAmt: String? = null,
                    val currentAvlBalAmtFmt: String? = null,
                    val currentAvlBalCurrencyCode: String? = null,
                    val currentAvlBalName: String? = null,
                    val displayAcctType: String? = null,
                    val divPeriod: String? = null,
                    val divYear: String? = null,
                    val intEarned: String? = null,
                    val intPaid: String? = null,
                    val lastBal: LastBal? = null,
                    val openAvlBalAmt: String? = null,
                    val openAvlBalAmtFmt: String? = null,
                    val openAvlBalCurrencyCode: String? = null,
                    val openAvlBalName: String? = null,
                    val outStandingBalance: OutStandingBalance,
                    val payDate: String? = null,
                    val wellsBal: String? = null) : Parcelable {
    // Returns 0 because no field holds a file descriptor or other special object that the Parcel
    // must track.
    override fun describeContents() = 0

    // Each field is written in constructor order. Strings go through writeString, which handles
    // null by itself, while the other nullable fields get a presence int first.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(availCred)
        dest.writeString(availableBalance)
        dest.writeString(bankBal)
        dest.writeString(begAvailCred)
        dest.writeString(begDayBal)
        dest.writeString(begDayBalCurrencyCode)
        dest.writeString(begDayBalFmt)
        // A 0 marker alone means absent. A 1 marker is followed by the nested object's own data,
        // which the reader consumes only after seeing a nonzero marker.
        if (beginningDayBalance == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            beginningDayBalance.writeToParcel(dest, flags)
        }
        // When present, the nullable Boolean takes two ints. For false, 1 and then 0 are written,
        // and the reader sees marker 1, reads 0 and yields false. For null only 0 is written, and
        // no second int is read.
        if (bus122 == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (bus122) 1 else 0)
        }
        dest.writeString(closeCollBalAmt)
        dest.writeString(closeCollBalAmtFmt)
        dest.writeString(closeCollBalCurrencyCode)
        dest.writeString(closeCollBalName)
        dest.writeString(closeLedBalAmt)
        dest.writeString(closeLedBalAmtFmt)
        dest.writeString(closeLedBalCurrencyCode)
        dest.writeString(closeLedBalName)
        dest.writeString(credLine)
        dest.writeString(currDue)
        dest.writeString(currencyCode)
        dest.writeString(currentAvlBalAmt)
        dest.writeString(currentAvlBalAmtFmt)
        dest.writeString(currentAvlBalCurrencyCode)
        dest.writeString(currentAvlBalName)
        dest.writeString(displayAcctType)
        dest.writeString(divPeriod)
        dest.writeString(divYear)
        dest.writeString(intEarned)
        dest.writeString(intPaid)
        // Uses the same marker scheme as beginningDayBalance, so the reader's nonzero test here
        // and its zero test there are equivalent.
        if (lastBal == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            lastBal.writeToParcel(dest, flags)
        }
        dest.writeString(openAvlBalAmt)
        dest.writeString(openAvlBalAmtFmt)
        dest.writeString(openAvlBalCurrencyCode)
        dest.writeString(openAvlBalName)
        // This field is non-nullable, so it is written with no marker, and the reader always reads
        // it at this position.
        outStandingBalance.writeToParcel(dest, flags)
        dest.writeString(payDate)
        dest.writeString(wellsBal)
    }

    companion object {
        /**
         * This exposes CREATOR as a plain static field, which is where the Android framework looks
         * for a Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Balances> = BalancesCreator()
    }
}
