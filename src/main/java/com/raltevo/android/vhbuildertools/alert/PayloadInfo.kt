/*
 * Moves an optional DataScope and an optional list of service filter strings through a Parcel.
 * PayloadInfoCreator reads them back in the order they were written.
 */
package com.raltevo.android.vhbuildertools.alert

import android.os.Parcel
import android.os.Parcelable

data class PayloadInfo(
    val dataScope: DataScope?,
    val servicesFilterOptions: List<String>?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 0 flag marks a missing DataScope. Otherwise the DataScope's own fields follow, and
        // DataScope.CREATOR reads them.
        if (dataScope == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dataScope.writeToParcel(dest, flags)
        }
        // writeStringList pairs with createStringArrayList, so a null list comes back as null.
        dest.writeStringList(servicesFilterOptions)
    }

    class PayloadInfoCreator : Parcelable.Creator<PayloadInfo> {
        override fun createFromParcel(parcel: Parcel): PayloadInfo {
            return PayloadInfo(
                if (parcel.readInt() == 0) null else DataScope.CREATOR.createFromParcel(parcel),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<PayloadInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayloadInfo> = PayloadInfoCreator()
    }
}
