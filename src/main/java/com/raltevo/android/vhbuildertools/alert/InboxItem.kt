/*
 * Moves one inbox entry through an Android Parcel by writing its eight nullable fields in
 * declaration order, and CREATOR rebuilds the entry by reading them back in that same order.
 * Nested objects and the Boolean are preceded by a 1/0 presence flag, so the reader knows whether
 * a payload follows. Strings are written directly because Parcel encodes a null string on its own.
 */
package com.raltevo.android.vhbuildertools.alert

import android.os.Parcel
import android.os.Parcelable

data class InboxItem(
    val alertDetails: AlertDetails?,
    val alertId: String?,
    val critical: Boolean?,
    val inboxRead: String?,
    val link: Link?,
    val received: String?,
    val service: String?,
    val subject: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A lone 0 marks a null alertDetails. A 1 is followed by the fields AlertDetails writes
        // itself, and AlertDetails.CREATOR reads those fields back.
        if (alertDetails == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            alertDetails.writeToParcel(dest, flags)
        }
        dest.writeString(alertId)
        // The three states take different space: null writes [0], false writes [1,0] and true
        // writes [1,1].
        if (critical == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (critical) 1 else 0)
        }
        dest.writeString(inboxRead)
        if (link == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            link.writeToParcel(dest, flags)
        }
        dest.writeString(received)
        dest.writeString(service)
        dest.writeString(subject)
    }

    class InboxItemCreator : Parcelable.Creator<InboxItem> {
        override fun createFromParcel(parcel: Parcel): InboxItem {
            // Arguments are evaluated from top to bottom, so they must match writeToParcel's order
            // exactly, or every later read lands on the wrong bytes.
            return InboxItem(
                if (parcel.readInt() == 0) null else AlertDetails.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() != 0) Link.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<InboxItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InboxItem> = InboxItemCreator()
    }
}
