/*
 * Pairs a service name and an app id with an optional list of subject strings, parceled so it can
 * be passed between Android components. The list is written with writeStringList and read back
 * with createStringArrayList, which keeps a null list null and an empty list empty.
 */
package com.gallazo.vanmo.profileandsettings.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ServiceList(
    val service: String,
    val appId: String,
    val subjectList: List<String>?
) :Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(service)
            writeString(appId)
            // A null subjectList is written as a length of -1, which createStringArrayList turns
            // back into null rather than an empty list.
            writeStringList(subjectList)
        }
    }

    class ServiceListCreator : Parcelable.Creator<ServiceList> {
        override fun createFromParcel(parcel: Parcel): ServiceList {
            return ServiceList(
                service = parcel.readString()!!,
                appId = parcel.readString()!!,
                subjectList = parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<ServiceList?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder("ServiceList(service=")
        sb.append(service)
        sb.append(", appId=")
        sb.append(appId)
        sb.append(", subjectList=")
        sb.append(subjectList)
        sb.append(")")
        return sb.toString()
    }

    override fun hashCode(): Int {
        // The list's own hashCode is based on its elements, so two lists with the same subjects in
        // the same order hash alike. A null list adds 0.
        return ((service.hashCode() * 31 + appId.hashCode()) * 31) + (subjectList?.hashCode() ?: 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ServiceList) {
            return false
        }
        val o = other
        if (service != o.service) {
            return false
        }
        if (appId != o.appId) {
            return false
        }
        return subjectList == o.subjectList
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ServiceList> = ServiceListCreator()

    }
}
