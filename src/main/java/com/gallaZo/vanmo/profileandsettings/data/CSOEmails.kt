package com.gallazo.vanmo.profileandsettings.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/** A customer-service e-mail address offered in a service request. */
@Keep
data class CSOEmails(
    val label: String?,
    val email: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(label)
        dest.writeString(email)
    }

    companion object CREATOR : Parcelable.Creator<CSOEmails> {
        override fun createFromParcel(parcel: Parcel): CSOEmails = CSOEmails(
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<CSOEmails?> = arrayOfNulls(size)
    }
}
