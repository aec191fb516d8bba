/*
 * Holds seven validation flags for a phone entry and carries them across a Parcel. writeToParcel
 * stores each flag as one int, 1 for true and 0 for false, in declaration order.
 * PhoneListErrorsCreator reads them back in that same order and treats any nonzero int as true.
 */
package com.raltevo.android.vhbuildertools.profile

import android.os.Parcel
import android.os.Parcelable

data class PhoneListErrors(
    var cityCodeError: Boolean = false,
    var countryCodeError: Boolean = false,
    var phoneNumberError: Boolean = false,
    var extError: Boolean = false,
    var countryCodeEmptyError: Boolean = false,
    val phoneEmptyError: Boolean = false,
    var extEmptyError: Boolean = false
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhoneListErrors> = PhoneListErrorsCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (cityCodeError) 1 else 0)
        dest.writeInt(if (countryCodeError) 1 else 0)
        dest.writeInt(if (phoneNumberError) 1 else 0)
        dest.writeInt(if (extError) 1 else 0)
        dest.writeInt(if (countryCodeEmptyError) 1 else 0)
        dest.writeInt(if (phoneEmptyError) 1 else 0)
        dest.writeInt(if (extEmptyError) 1 else 0)
    }

    class PhoneListErrorsCreator : Parcelable.Creator<PhoneListErrors> {
        override fun createFromParcel(parcel: Parcel): PhoneListErrors {
            // The seven reads must follow the write order exactly, since swapping two would
            // silently give one flag another flag's value.
            val isCityCodeError = parcel.readInt() != 0
            val isCountryCodeError = parcel.readInt() != 0
            val isPhoneNumberError = parcel.readInt() != 0
            val isExtError = parcel.readInt() != 0
            val isCountryCodeEmptyError = parcel.readInt() != 0
            val isPhoneEmptyError = parcel.readInt() != 0
            val isExtEmptyError = parcel.readInt() != 0
            return PhoneListErrors(
                isCityCodeError,
                isCountryCodeError,
                isPhoneNumberError,
                isExtError,
                isCountryCodeEmptyError,
                isPhoneEmptyError,
                isExtEmptyError
            )
        }

        override fun newArray(size: Int): Array<PhoneListErrors?> {
            return arrayOfNulls(size)
        }
    }
}
