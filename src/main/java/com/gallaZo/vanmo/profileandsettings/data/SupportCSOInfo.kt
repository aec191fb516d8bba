/*
 * Parcels the support CSO contact details together with the name, e-mail and phone tag strings,
 * writing them in writeToParcel and reading them back in the same order in the Parcel constructor
 * that CREATOR calls.
 */
package com.gallazo.vanmo.profileandsettings.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * Holds the contact support CSO information together with the name, e-mail
 * and phone tags.
 * */

@Keep
data class SupportCSOInfo(
    val csoContactInfo: CSOContactInfo?,
    val nameTag: String,
    val emailTag: String,
    val phoneTag: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The optional contact info is written as marker 0 when null, or as marker 1 followed by
        // its own fields, which CSOContactInfo.CREATOR reads back.
        if(csoContactInfo == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            csoContactInfo.writeToParcel(parcel, flags)
        }
        parcel.writeString(nameTag)
        parcel.writeString(emailTag)
        parcel.writeString(phoneTag)
    }

    @Suppress("unused")
    constructor(parcel: Parcel) : this(
        if(parcel.readInt() == 0) {null} else {CSOContactInfo.CREATOR.createFromParcel(parcel)},
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!)

    /**
     * CREATOR is the companion that Android's Parcelable machinery looks up to rebuild instances;
     * newArray only allocates an array of nulls.
     */
    companion object CREATOR : Parcelable.Creator<SupportCSOInfo> {
        override fun createFromParcel(parcel: Parcel): SupportCSOInfo {
            return SupportCSOInfo(parcel)
        }

        override fun newArray(size: Int): Array<SupportCSOInfo?> {
            return arrayOfNulls(size)
        }
    }

}
