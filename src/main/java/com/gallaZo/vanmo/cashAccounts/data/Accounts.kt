/*
 * Groups cash entries and credit strings and carries them through a Parcel, reading back in the
 * same order they were written.
 */
package com.gallazo.vanmo.cashAccounts.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * The user's accounts, grouped by category.
 * Cash
 * Credit
 */
@Keep
data class Accounts(
	val cash: List<Cash>,
	val credit: List<String>) : Parcelable
{
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// The count goes first so that createFromParcel knows how many Cash entries to read back.
		parcel.writeInt(cash.size)
		cash.forEach { it.writeToParcel(parcel, flags) }
		parcel.writeStringList(credit)
	}

	override fun describeContents() = 0

	companion object CREATOR : Parcelable.Creator<Accounts> {
		/**
		 * Reads the count, then each Cash, then the credit list; a count of zero gives an empty
		 * cash list.
		 */
		override fun createFromParcel(parcel: Parcel) = Accounts(
			arrayListOf<Cash>().apply {
				val size = parcel.readInt()
				for (i in 0 until size)
					add(Cash.CREATOR.createFromParcel(parcel))
			},
			parcel.createStringArrayList()!!)
		override fun newArray(size: Int) = Array<Accounts?>(size) { null }
	}
}
