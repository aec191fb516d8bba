/*
 * Holds a user's profile fields (email, names, id, phones, fax parts and a few optional flags) and
 * carries them across Android Parcels. writeToParcel writes the fields in a fixed order and
 * MaskedProfileDataCreator.createFromParcel reads them back in that same order, so adding,
 * removing or reordering a field means changing both. Phones are written as a count followed by
 * each PhoneList's own parcel form. equals and hashCode cover all twelve fields, including the
 * mutable email, phoneList and reEnterEmail, so reassigning one of those changes the hash code.
 */
package com.raltevo.android.vhbuildertools.profile

import android.os.Parcel
import android.os.Parcelable

/**
 * email, phoneList and reEnterEmail are var and can be replaced after construction; every other
 * field is fixed once built.
 */
class MaskedProfileData(
    var email: String,
    val name: String,
    val firstName: String,
    val userId: String,
    var phoneList: List<PhoneList>,
    val status: Boolean,
    val faxCountry: String?,
    val faxCity: String?,
    val faxNumber: String?,
    val eventMessagingAvailable: Boolean?,
    val skippedCount: Int?,
    var reEnterEmail: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MaskedProfileData) return false

        if (email != other.email) return false
        if (name != other.name) return false
        if (firstName != other.firstName) return false
        if (userId != other.userId) return false
        if (phoneList != other.phoneList) return false
        if (status != other.status) return false
        if (faxCountry != other.faxCountry) return false
        if (faxCity != other.faxCity) return false
        if (faxNumber != other.faxNumber) return false
        if (eventMessagingAvailable != other.eventMessagingAvailable) return false
        if (skippedCount != other.skippedCount) return false
        if (reEnterEmail != other.reEnterEmail) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds each field's hash with multiplier 31 in the same order equals checks them; a null
        // nullable field adds 0 at its step.
        var result = email.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + firstName.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + phoneList.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + (faxCountry?.hashCode() ?: 0)
        result = 31 * result + (faxCity?.hashCode() ?: 0)
        result = 31 * result + (faxNumber?.hashCode() ?: 0)
        result = 31 * result + (eventMessagingAvailable?.hashCode() ?: 0)
        result = 31 * result + (skippedCount?.hashCode() ?: 0)
        result = 31 * result + (reEnterEmail?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MaskedProfileData(email=$email, name=$name, firstName=$firstName, userId=$userId, phoneList=$phoneList, status=$status, faxCountry=$faxCountry, faxCity=$faxCity, faxNumber=$faxNumber, eventMessagingAvailable=$eventMessagingAvailable, skippedCount=$skippedCount, reEnterEmail=$reEnterEmail)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(name)
        parcel.writeString(firstName)
        parcel.writeString(userId)

        // The count goes first so the reader knows how many PhoneList entries follow; an empty
        // list writes just 0 and no entries.
        parcel.writeInt(phoneList.size) // Write size of the list
        phoneList.forEach { it.writeToParcel(parcel, flags) }

        // Booleans are written as ints, 1 for true and 0 for false, and read back as "not 0".
        parcel.writeInt(if (status) 1 else 0)
        parcel.writeString(faxCountry)
        parcel.writeString(faxCity)
        parcel.writeString(faxNumber)

        // Writing nullable Boolean
        if (eventMessagingAvailable == null) {
            // A null value becomes a single 0, while a present value becomes 1 followed by the
            // value, so false is written as 1,0 and true as 1,1.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (eventMessagingAvailable) 1 else 0)
        }

        // Writing nullable Int
        if (skippedCount == null) {
            // Same presence scheme for the Int: null writes 0, and a count of 7 writes 1,7.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(skippedCount)
        }

        // Written last, so it must also be the last read in createFromParcel.
        parcel.writeString(reEnterEmail)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MaskedProfileData> = MaskedProfileDataCreator()
    }

    class MaskedProfileDataCreator : Parcelable.Creator<MaskedProfileData> {
        override fun createFromParcel(parcel: Parcel): MaskedProfileData {
            // Kotlin evaluates these arguments left to right, so the reads happen in write order.
            // MutableList(n) calls the PhoneList creator n times in a row. For each nullable
            // field, the first readInt decides whether a second is read. The four !! throw if a
            // null string was written for those fields.
            return MaskedProfileData(
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, MutableList(parcel.readInt()) { PhoneList.CREATOR.createFromParcel(parcel) },
                parcel.readInt() != 0, parcel.readString(), parcel.readString(), parcel.readString(), if (parcel.readInt() != 0) parcel.readInt() != 0 else null, if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<MaskedProfileData?> {
            return arrayOfNulls(size)
        }

    }
}
