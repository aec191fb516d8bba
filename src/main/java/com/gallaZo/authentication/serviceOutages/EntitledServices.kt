/*
 * Makes a flag, a name and a meta value parcelable by writing them in a fixed order that CREATOR
 * reads back in the same order.
 */
package com.gallazo.authentication.serviceOutages

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * All three properties are written, so the type of meta must itself be parcelable.
 */
@Keep
data class EntitledServices(val selected: Boolean,
                            val name: String,
                            val meta: Meta) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (selected) 1 else 0)
        dest.writeString(name)
        // Meta writes itself inline with no class name before it, so the reader must call
        // Meta.CREATOR directly.
        meta.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EntitledServices> = object : Parcelable.Creator<EntitledServices> {
            override fun createFromParcel(parcel: Parcel) =
                EntitledServices(parcel.readInt() != 0, parcel.readString()!!, Meta.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int): Array<EntitledServices?> = arrayOfNulls(size)
        }
    }
}
