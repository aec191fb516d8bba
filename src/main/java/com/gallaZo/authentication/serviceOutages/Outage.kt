/*
 * Carries an outage notice's message, type, start and end date and time, and preferred time zone,
 * and parcels them as seven strings in declaration order. The parcel stores no field names, so
 * writeToParcel and CREATOR must keep the same order, and swapping two lines would silently mix up
 * values of the same type.
 */
package com.gallazo.authentication.serviceOutages

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Outage(
    val message: String,
    val type: String,
    val eventStartDate: String,
    val eventStartTime: String,
    val eventEndDate: String,
    val eventEndTime: String,
    val prefTimeZone: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(message)
        dest.writeString(type)
        dest.writeString(eventStartDate)
        dest.writeString(eventStartTime)
        dest.writeString(eventEndDate)
        dest.writeString(eventEndTime)
        dest.writeString(prefTimeZone)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Outage> = object : Parcelable.Creator<Outage> {
            override fun createFromParcel(parcel: Parcel): Outage {
                // Each readString is asserted non-null, so a null string in the parcel throws
                // NullPointerException instead of producing an Outage.
                return Outage(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Outage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
