/*
 * Moves a link through a Parcel as an optional nx flag followed by five nullable strings.
 * LinkCreator reads the values back in exactly the order writeToParcel wrote them.
 */
package com.raltevo.android.vhbuildertools.alert

import android.os.Parcel
import android.os.Parcelable

data class Link(
    val nx: Boolean?,
    val relatedLabelKey: String?,
    val relatedUrl: String?,
    val transactionLabelKey: String?,
    val transactionUrl: String?,
    val url: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // nx is written as a presence int and then a value int, so null, false and true become
        // [0], [1,0] and [1,1].
        if (nx == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (nx) 1 else 0)
        }
        dest.writeString(relatedLabelKey)
        dest.writeString(relatedUrl)
        dest.writeString(transactionLabelKey)
        dest.writeString(transactionUrl)
        dest.writeString(url)
    }

    class LinkCreator : Parcelable.Creator<Link> {
        override fun createFromParcel(parcel: Parcel): Link {
            // The first readInt is the presence flag. A second int is read only when that flag is
            // nonzero, and any nonzero value in it decodes to true.
            return Link(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Link?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Link> = LinkCreator()
    }
}
