/*
 * Wraps a single non-null message string and makes it Parcelable. writeToParcel writes only that
 * string and MessageCreator reads it back, and equals and hashCode depend on it alone.
 */
package com.raltevo.android.vhbuildertools.profile

import android.os.Parcel
import android.os.Parcelable

class Message(
    val message:String): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Message) return false

        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        return message.hashCode()
    }

    override fun toString(): String {
        return "Message(message=$message)"
    }



    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(message)
    }

    companion object{
        @JvmField val CREATOR: Parcelable.Creator<Message> = MessageCreator()
    }
    class MessageCreator :Parcelable.Creator<Message>{
        /**
         * readString is forced non-null with !!, so a parcel holding a null there throws instead
         * of building a Message.
         */
        override fun createFromParcel(parcel: Parcel) = Message(parcel.readString()!!)

        override fun newArray(size: Int): Array<Message?> {
            return  arrayOfNulls(size)
        }


    }
}
