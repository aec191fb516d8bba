/*
 * Rebuilds SessionData from a Parcel by reading six values in the order writeToParcel wrote them.
 */
package com.gallazo.library.session

import android.os.Parcel
import android.os.Parcelable

class SessionDataCreator : Parcelable.Creator<SessionData> {
    /**
     * A null string read throws through !!, and any nonzero int means true.
     */
    override fun createFromParcel(parcel: Parcel) = SessionData(
        parcel.readString()!!,
        (parcel.readInt() != 0),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
    )

    override fun newArray(size: Int) = arrayOfNulls<SessionData?>(size)

}
