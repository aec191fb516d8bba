/*
 * Wraps a status flag and a country list so they can pass through an Android Parcel. writeToParcel
 * writes the flag, the count and then each Country through its own writeToParcel.
 * SupportedCountriesCreator reads the same sequence back, using Country.CREATOR for each element.
 * Both fields are non-null, so neither carries a presence marker.
 */
package com.gallazo.vanmo.profileandsettings.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.util.ArrayList

@Keep
data class SupportedCountries(
    val status: Boolean,
    val countryList: List<Country>
): Parcelable
{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SupportedCountries> =
            SupportedCountriesCreator()
    }
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (status) 1 else 0)
        dest.writeInt(countryList.size)
        for (item in countryList) {
            item.writeToParcel(dest, flags)
        }
    }

    class SupportedCountriesCreator : Parcelable.Creator<SupportedCountries> {
        override fun createFromParcel(parcel: Parcel): SupportedCountries {
            val status = parcel.readInt() != 0
            // The count read here sets how many Country records are read next; a count of 0 gives
            // an empty list.
            val size = parcel.readInt()
            val countryList = ArrayList<Country>(size)
            for (i in 0 until size) {
                countryList.add(Country.CREATOR.createFromParcel(parcel))
            }
            return SupportedCountries(status,countryList)
        }

        override fun newArray(size: Int): Array<SupportedCountries?> {
            return arrayOfNulls(size)
        }
    }
}
