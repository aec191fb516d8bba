/*
 * Describes a link with a name, a URL and an optional open-as-child flag, mapped from JSON by
 * Moshi through the @Json keys and passed between components as a Parcelable. The nullable Boolean
 * is stored as two ints, a presence marker and then the value, which LinkDetailsCreator must read
 * back in the same sequence after the two strings.
 */
package com.gallazo.vanmo.profileandsettings.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class LinkDetails(
    @Json(name = "linkName") val linkName: String?,
    @Json(name = "linkUrl") val linkUrl: String?,
    @Json(name = "linkOpenChild") val linkOpenChild: Boolean?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Encoding of linkOpenChild: null writes only 0, true writes 1 then 1, and false writes 1 then
     * 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(linkName)
            writeString(linkUrl)
            if (linkOpenChild == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (linkOpenChild) 1 else 0)
            }
        }
    }

    class LinkDetailsCreator : Parcelable.Creator<LinkDetails> {
        override fun createFromParcel(parcel: Parcel): LinkDetails {
            // The first readInt is the presence marker, and the second int is read only when that
            // marker is non-zero. Any non-zero value in the second int becomes true.
            return LinkDetails(
                linkName = parcel.readString(),
                linkUrl = parcel.readString(),
                linkOpenChild = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<LinkDetails?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder("LinkDetails(linkName=")
        sb.append(linkName)
        sb.append(", linkUrl=")
        sb.append(linkUrl)
        sb.append(", linkOpenChild=")
        sb.append(linkOpenChild)
        sb.append(")")
        return sb.toString()
    }

    override fun hashCode(): Int {
        // Each null field contributes 0 to the h*31 fold, so an instance with all three fields
        // null hashes to 0.
        return ((linkName?.hashCode() ?: 0) * 31 + (linkUrl?.hashCode() ?: 0)) * 31 + (linkOpenChild?.hashCode() ?: 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is LinkDetails) {
            return false
        }
        val o = other
        if (linkName != o.linkName) {
            return false
        }
        if (linkUrl != o.linkUrl) {
            return false
        }
        return linkOpenChild == o.linkOpenChild
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<LinkDetails> = LinkDetailsCreator()
    }
}
