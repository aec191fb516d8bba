package com.gallazo.vanmo.profileandsettings.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/** An application the support menu lists, by name and id. */
@Keep
data class AppDetails(
    val appName: String?,
    val appId: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appName)
        dest.writeString(appId)
    }

    companion object CREATOR : Parcelable.Creator<AppDetails> {
        override fun createFromParcel(parcel: Parcel): AppDetails = AppDetails(
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<AppDetails?> = arrayOfNulls(size)
    }
}
