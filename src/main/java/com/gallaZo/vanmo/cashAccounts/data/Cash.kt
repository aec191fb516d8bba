/*
 * Carries one cash account's text fields, flags and nested Balances across Android Parcels.
 * writeToParcel writes every field in declaration order, and CashCreator.createFromParcel reads
 * them back in that same order, so the two lists must change together. Nullable strings go
 * straight through writeString, while the nullable Balances and both nullable Booleans get a
 * leading int marker saying whether a value follows. The platform uses the CREATOR field to
 * rebuild instances.
 */
package com.gallazo.vanmo.cashAccounts.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * Cash account entry with its balances.
 */
@Keep
data class Cash(
	val acctName: String?                 = null,
	val acctNum: String?                  = null,
	val acctNumFmt: String?               = null,
	val acctType: String?                 = null,
	val availBal: String?                 = null,
	val availBalCurrencyCode: String?     = null,
	val availBalFmt: String?              = null,
	val balances: Balances?              = null,
	val bankId: String?                   = null,
	val bus808: Boolean?                  = null,
	val countryCode: String?              = null,
	val displayAccType: String?           = null,
	val hoganBankId: String?              = null,
	val nonFDIC: Boolean?                 = null,
	val produtType: String?               = null,
	val savingCheckinType: String?        = null,
	val timeStamp: String?                = null,
	val tirBankId: String?                = null,
	val tirDisplayAccType: String?        = null
) : Parcelable {
	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(acctName)
		dest.writeString(acctNum)
		dest.writeString(acctNumFmt)
		dest.writeString(acctType)
		dest.writeString(availBal)
		dest.writeString(availBalCurrencyCode)
		dest.writeString(availBalFmt)
		// Writes 0 when absent, or 1 followed by the Balances' own fields; the reader checks this
		// int before calling Balances.CREATOR, so dropping it would shift every later read.
		if (balances == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			balances?.writeToParcel(dest, flags)
		}
		dest.writeString(bankId)
		// A nullable Boolean takes two ints, a presence marker and then 1 or 0, so true is written
		// as 1, 1 and null as a single 0.
		if (bus808 == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeInt(if (bus808 == true) 1 else 0)
		}
		dest.writeString(countryCode)
		dest.writeString(displayAccType)
		dest.writeString(hoganBankId)
		if (nonFDIC == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeInt(if (nonFDIC == true) 1 else 0)
		}
		dest.writeString(produtType)
		dest.writeString(savingCheckinType)
		dest.writeString(timeStamp)
		dest.writeString(tirBankId)
		dest.writeString(tirDisplayAccType)
	}

	class CashCreator : Parcelable.Creator<Cash> {
		/**
		 * Kotlin evaluates these named arguments in the order written, which keeps the reads in
		 * step with writeToParcel.
		 */
		override fun createFromParcel(parcel: Parcel): Cash {
			return Cash(
				acctName = parcel.readString(),
				acctNum = parcel.readString(),
				acctNumFmt = parcel.readString(),
				acctType = parcel.readString(),
				availBal = parcel.readString(),
				availBalCurrencyCode = parcel.readString(),
				availBalFmt = parcel.readString(),
				balances = if (parcel.readInt() == 0) null else Balances.CREATOR.createFromParcel(
					parcel
				),
				bankId = parcel.readString(),
				bus808 = if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
				countryCode = parcel.readString(),
				displayAccType = parcel.readString(),
				hoganBankId = parcel.readString(),
				nonFDIC = if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
				produtType = parcel.readString(),
				savingCheckinType = parcel.readString(),
				timeStamp = parcel.readString(),
				tirBankId = parcel.readString(),
				tirDisplayAccType = parcel.readString()
			)
		}

		override fun newArray(size: Int): Array<Cash?> {
			return arrayOfNulls(size)
		}

	}

	companion object {
		/**
		 * JvmField exposes CREATOR as a static Java field, which the Parcelable lookup needs.
		 */
		@JvmField
		val CREATOR: Parcelable.Creator<Cash> = CashCreator()
	}
}
