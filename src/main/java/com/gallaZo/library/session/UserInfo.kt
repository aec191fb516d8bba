/*
 * A user's name and access flag, parcelled as two strings and then an int that UserInfoCreator
 * reads back in the same order.
 */
package com.gallazo.library.session

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class UserInfo(
    val firstName: String,
    val lastName: String,
    val secondLevelAccess: Boolean = false,
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * UserSession also calls this inline, right after SessionData's fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeInt(if (secondLevelAccess) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = UserInfoCreator()

    }

}
