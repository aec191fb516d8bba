/*
 * Reads UserInfo back from a Parcel: first name, last name, then an int where nonzero means
 * secondLevelAccess.
 */
package com.gallazo.library.session

import android.os.Parcel
import android.os.Parcelable

class UserInfoCreator : Parcelable.Creator<UserInfo> {

    override fun createFromParcel(parcel: Parcel) =
        UserInfo(
            parcel.readString()!!,
            parcel.readString()!!,
            (parcel.readInt() != 0),
        )

    override fun newArray(size: Int) = arrayOfNulls<UserInfo?>(size)

}
