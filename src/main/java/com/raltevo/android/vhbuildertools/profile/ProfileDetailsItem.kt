/*
 * Describes one profile detail row (title and subtitle text, their tags, a verified flag and an
 * optional PhoneList contact) and parcels it field by field. The creator reads the strings, the
 * flag int and a contact presence int in the same order they were written.
 */
package com.raltevo.android.vhbuildertools.profile

import android.os.Parcel
import android.os.Parcelable

data class ProfileDetailsItem(
    val title: String,
    val subTitle: String,
    private val isVerified: Boolean,
    val titleTag: String,
    val subTitleTag: String,
    val contact: PhoneList? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subTitle)
        dest.writeInt(if (isVerified) 1 else 0)
        dest.writeString(titleTag)
        dest.writeString(subTitleTag)
        // A 0 or 1 marker comes before the contact so the reader knows whether PhoneList data
        // follows; a null contact writes only the 0.
        if (contact == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            contact.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileDetailsItem> = ProfileDetailsItemCreator()
    }

    class ProfileDetailsItemCreator : Parcelable.Creator<ProfileDetailsItem> {
        override fun createFromParcel(parcel: Parcel): ProfileDetailsItem = ProfileDetailsItem(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString()!!,
            if (parcel.readInt() == 0) null else PhoneList.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<ProfileDetailsItem?> = arrayOfNulls(size)
    }
}
