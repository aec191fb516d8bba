package com.raltevo.android.vhbuildertools.profile

import android.os.Parcel
import android.os.Parcelable

data class ValidateProfileResponse(
    private val eventMessagingAvailable: Boolean?,
    private val skippedCount: Int,
    private val status: Boolean,
    private val messages: List<Message>?
) : Parcelable {
    fun getMessages(): List<Message>? {
        return this.messages
    }

    fun isStatus(): Boolean {
        return this.status
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A presence int keeps null distinct from false. Null is written as [0], true as [1,1] and
        // false as [1,0].
        if (eventMessagingAvailable == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (eventMessagingAvailable) 1 else 0)
        }
        dest.writeInt(skippedCount)
        dest.writeInt(if (status) 1 else 0)
        // The list is written as a presence flag, then the count, then each Message in order.
        // Null gives [0], an empty list gives [1,0] and two messages give [1,2,m1,m2], so an empty
        // list stays distinct from null.
        if (messages == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(messages.size)
            for (message in messages) {
                message.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ValidateProfileResponse> =
            ValidateProfileResponseCreator()
    }

    class ValidateProfileResponseCreator : Parcelable.Creator<ValidateProfileResponse> {
        override fun createFromParcel(parcel: Parcel): ValidateProfileResponse {
            // A zero presence int means null, and no value int follows it.
            val eventMessagingAvailable = when (parcel.readInt()) {
                0 -> null
                else -> parcel.readInt() != 0
            }
            val skippedCount = parcel.readInt()
            val status = parcel.readInt() != 0
            val messages: ArrayList<Message>? =
                if (parcel.readInt() == 0) null else {
                    val count = parcel.readInt()
                    // Pre-sized to the count that was written, then filled by reading exactly that
                    // many Message records.
                    ArrayList<Message>(count).apply {
                        repeat(count) {
                            add(Message.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            return ValidateProfileResponse(eventMessagingAvailable, skippedCount, status, messages)
        }

        override fun newArray(size: Int): Array<ValidateProfileResponse?> = arrayOfNulls(size)
    }
}
