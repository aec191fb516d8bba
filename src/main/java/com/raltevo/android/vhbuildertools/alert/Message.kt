/*
 * Moves a message whose fields are all non-null through a Parcel. Booleans are written as 1/0
 * ints, publishedDate as a long and text fields as strings, all in declaration order.
 * MessageCreator reads them back in the same sequence. No field can be null, so there are no
 * presence flags and each value takes a fixed slot.
 */
package com.raltevo.android.vhbuildertools.alert

import android.os.Parcel
import android.os.Parcelable

data class Message(
    val actionRequired: Boolean,
    val alert: Boolean,
    val category: String,
    val contentTitle: String,
    val contentType: String,
    val criticalDelivery: Boolean,
    val expiresDate: String,
    val flag: Boolean,
    val formattedPublishedDate: String,
    val id: String,
    val legend: String,
    val publishedDate: Long,
    val service: String,
    val subject: String,
    val unread: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every String here is non-null by type, so each written string is a real value that the
     * reader's !! accepts.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (actionRequired) 1 else 0)
        dest.writeInt(if (alert) 1 else 0)
        dest.writeString(category)
        dest.writeString(contentTitle)
        dest.writeString(contentType)
        dest.writeInt(if (criticalDelivery) 1 else 0)
        dest.writeString(expiresDate)
        dest.writeInt(if (flag) 1 else 0)
        dest.writeString(formattedPublishedDate)
        dest.writeString(id)
        dest.writeString(legend)
        // publishedDate must be read back with readLong. Reading it with readInt would shift every
        // field after it out of place.
        dest.writeLong(publishedDate)
        dest.writeString(service)
        dest.writeString(subject)
        dest.writeInt(if (unread) 1 else 0)
    }

    class MessageCreator : Parcelable.Creator<Message> {
        override fun createFromParcel(parcel: Parcel): Message {
            // Each readString()!! throws NullPointerException if the parcel holds a null string at
            // that position, for example when the read order drifts from the written layout.
            return Message(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Message?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Message> = MessageCreator()
    }
}
