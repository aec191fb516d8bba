package com.gallazo.vanmo.profileandsettings.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/** A customer-service contact: its label, phone number and hours. */
@Keep
data class CSOContactInfo(
    val label: String?,
    val phoneNumber: String?,
    val hours: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(label)
        dest.writeString(phoneNumber)
        dest.writeString(hours)
    }

    companion object CREATOR : Parcelable.Creator<CSOContactInfo> {
        override fun createFromParcel(parcel: Parcel): CSOContactInfo = CSOContactInfo(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<CSOContactInfo?> = arrayOfNulls(size)
    }
}
