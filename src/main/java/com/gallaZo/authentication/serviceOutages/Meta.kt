/*
 * Holds two flags, an optional list of LinkInfo and an optional Outage, with Moshi's @Json mapping
 * the links and outage keys, and lets the whole object travel in an Android Parcel. writeToParcel
 * puts the flags first as ints, then a 1/0 presence marker before each nullable part, plus a count
 * before the links. CREATOR reads everything back in exactly that order, so a change to either
 * side must be mirrored in the other.
 */
package com.gallazo.authentication.serviceOutages

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class Meta(
    val child: Boolean, val nx: Boolean,
    @Json(name = "links") val links: List<LinkInfo>?,
    @Json(name = "outage") val outageInfo: Outage?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans go out as 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(if (child) 1 else 0)
        dest.writeInt(if (nx) 1 else 0)
        // A lone 0 means null, while an empty list writes 1 then size 0, so null and empty stay
        // distinct after a round trip.
        if (links == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(links.size)
            for (link in links) {
                link.writeToParcel(dest, flags)
            }
        }
        if (outageInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            outageInfo.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Meta> = object : Parcelable.Creator<Meta> {
            override fun createFromParcel(parcel: Parcel): Meta {
                return Meta(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    when (parcel.readInt()) {
                        0 -> null
                        else -> {
                            val size: Int = parcel.readInt()
                            ArrayList<LinkInfo>(size).apply {
                                for (i in 0 until size) {
                                    add(LinkInfo.CREATOR.createFromParcel(parcel))
                                }
                            }
                        }
                    },
                    when (parcel.readInt()) {
                        0 -> null
                        else -> Outage.CREATOR.createFromParcel(parcel)
                    })
            }

            override fun newArray(size: Int): Array<Meta?> {
                return arrayOfNulls(size)
            }
        }
    }
}
