/*
 * Holds an opening balance's amount and date as nullable strings that can be passed through a
 * Parcel.
 */
package com.gallazo.vanmo.cashAccounts.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class BeginningDayBalance(
	val amount: String? = null,
	val date: String? = null
) : Parcelable
{
	// The amount must be written first, because createFromParcel reads the two strings in this
	// same order.
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(amount)
		dest.writeString(date)
	}

	override fun describeContents() = 0

	companion object CREATOR: Parcelable.Creator<BeginningDayBalance> {
		/**
		 * A null written for either field reads back as null.
		 */
		override fun createFromParcel(parcel: Parcel) = BeginningDayBalance(parcel.readString(), parcel.readString())
		override fun newArray(size: Int) = arrayOfNulls<BeginningDayBalance>(size)
	}
}
