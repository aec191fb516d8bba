/*
 * Moves paging, sorting and optional filter settings through a Parcel. The five required fields
 * are written first and the three optional filters after them. ResponseScopeCreator reads them
 * back in the same order, and !! rejects a null category, sortBy or sortDir.
 */
package com.raltevo.android.vhbuildertools.alert

import android.os.Parcel
import android.os.Parcelable

data class ResponseScope(
    val category: String,
    val pageNumber: Int,
    val pageSize: Int,
    val sortBy: String,
    val sortDir: String,
    val filterService: String? = null,
    val filterUnread: Boolean? = null,
    val filterCritical: Boolean? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(category)
        dest.writeInt(pageNumber)
        dest.writeInt(pageSize)
        dest.writeString(sortBy)
        dest.writeString(sortDir)
        // filterService needs no presence flag because writeString and readString carry null
        // themselves.
        dest.writeString(filterService)
        // Each nullable Boolean filter is written as a presence int plus a value int. For example,
        // filterUnread = true writes 1, 1, while null writes a single 0.
        if (filterUnread == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (filterUnread) 1 else 0)
        }
        if (filterCritical == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (filterCritical) 1 else 0)
        }
    }

    class ResponseScopeCreator : Parcelable.Creator<ResponseScope> {
        override fun createFromParcel(parcel: Parcel): ResponseScope {
            // The last argument tests its flag with != 0 instead of == 0. Both forms read the
            // value int only when the flag is set, so they decode the same layout.
            return ResponseScope(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<ResponseScope?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResponseScope> = ResponseScopeCreator()
    }
}
