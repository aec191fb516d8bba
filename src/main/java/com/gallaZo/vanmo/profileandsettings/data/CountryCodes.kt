/*
 * Holds a country's name and code plus an optional result text, and can be passed between Android
 * components as a Parcelable. writeToParcel and CountryCodesCreator must handle the three fields
 * in the same order, and equals, hashCode and toString are written out by hand over those same
 * fields.
 */
package com.gallazo.vanmo.profileandsettings.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class CountryCodes(
    val countryName: String,
    val countryCode: String,
    val resultText: String?
) : Parcelable {
    /**
     * Joins name and code with a single space, so name "Peru" and code "PE" give "Peru PE".
     */
    fun toDisplayString(): String {
        return "$countryName $countryCode"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(countryName)
            writeString(countryCode)
            writeString(resultText)
        }
    }

    class CountryCodesCreator : Parcelable.Creator<CountryCodes> {
        override fun createFromParcel(parcel: Parcel): CountryCodes {
            // The two !! reads match the non-null properties, so a null in either of those slots
            // throws NullPointerException here, while resultText may come back null.
            return CountryCodes(
                countryName = parcel.readString()!!,
                countryCode = parcel.readString()!!,
                resultText = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CountryCodes?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder("CountryCodes(countryName=")
        sb.append(countryName)
        sb.append(", countryCode=")
        sb.append(countryCode)
        sb.append(", resultText=")
        sb.append(resultText)
        sb.append(")")
        return sb.toString()
    }

    override fun hashCode(): Int {
        // Each field is folded in as h*31 + next, with a null resultText counting as 0, so two
        // instances that equals treats as equal always get the same hash.
        return ((countryName.hashCode() * 31 + countryCode.hashCode()) * 31) + (resultText?.hashCode() ?: 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CountryCodes) {
            return false
        }
        val o = other
        if (countryName != o.countryName) {
            return false
        }
        if (countryCode != o.countryCode) {
            return false
        }
        return resultText == o.resultText
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CountryCodes> = CountryCodesCreator()
    }
}
