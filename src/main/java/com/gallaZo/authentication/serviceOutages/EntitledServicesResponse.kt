/*
 * Makes a nullable map of named services plus a status flag parcelable by writing a presence flag,
 * then the entry count and each name with its service, and finally the status, which CREATOR reads
 * back in that order.
 */
package com.gallazo.authentication.serviceOutages

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.squareup.moshi.Json

@Keep
data class EntitledServicesResponse(@Json(name = "appList")
                                    val appList: Map<String, EntitledServices>? = mapOf(),
                                    val status: Boolean) : Parcelable {
    override fun describeContents(): Int = 0

    /** A 0 flag marks a null appList; otherwise its size, then each name and service. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (appList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(appList.size)
            // Entries are written in the map's own iteration order.
            appList.forEach { (name, service) ->
                dest.writeString(name)
                service.writeToParcel(dest, flags)
            }
        }
        dest.writeInt(if (status) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EntitledServicesResponse> = object : Parcelable.Creator<EntitledServicesResponse> {
            override fun createFromParcel(parcel: Parcel): EntitledServicesResponse {
                // A LinkedHashMap keeps entries in the order they were written. For example, two
                // entries are written as 1, 2, name, service, name, service, status.
                val appList = if (parcel.readInt() == 0) null else LinkedHashMap<String, EntitledServices>().apply {
                    // repeat reads exactly the written count, and each name must be non-null or !!
                    // throws.
                    repeat(parcel.readInt()) { put(parcel.readString()!!, EntitledServices.CREATOR.createFromParcel(parcel)) }
                }
                // Status is read only after the whole map has been consumed, to match
                // writeToParcel.
                return EntitledServicesResponse(appList, parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<EntitledServicesResponse?> = arrayOfNulls(size)
        }
    }
}
