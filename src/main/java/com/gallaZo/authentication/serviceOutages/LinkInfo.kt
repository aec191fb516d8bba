/*
 * Makes link details parcelable by writing the seven fields in declared order, storing the
 * booleans as 1 or 0, and rebuilding them through CREATOR in that same order.
 */
package com.gallazo.authentication.serviceOutages

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class LinkInfo(val url: String,
                    val linkDisplay: String,
                    val linkAction: String,
                    val active: Boolean,
                    val async: Boolean,
                    val serviceUrl: String?,
                    val linkId: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(linkDisplay)
        dest.writeString(linkAction)
        dest.writeInt(if (active) 1 else 0)
        dest.writeInt(if (async) 1 else 0)
        // Only serviceUrl may be null, and writeString stores that null for readString to return.
        dest.writeString(serviceUrl)
        dest.writeString(linkId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LinkInfo> = object : Parcelable.Creator<LinkInfo> {
            override fun createFromParcel(parcel: Parcel) = LinkInfo(
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readInt() != 0, parcel.readInt() != 0, parcel.readString(), parcel.readString()!!
            )

            override fun newArray(size: Int): Array<LinkInfo?> = arrayOfNulls(size)
        }
    }
}
