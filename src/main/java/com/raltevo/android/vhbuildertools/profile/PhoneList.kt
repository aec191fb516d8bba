/*
 * Describes one phone entry, made of a type, number parts, extension fields and several optional
 * flags, plus a nested validation-errors object, and carries it across Parcels. As a data class,
 * its equals, hashCode, toString and copy come from all seventeen constructor fields, and
 * MaskedProfileData relies on these when comparing phone lists. writeToParcel and
 * PhoneListCreator.createFromParcel must handle the fields in identical order. Each nullable
 * Boolean is encoded as a presence int, followed by a 1/0 value only when it is present.
 */
package com.raltevo.android.vhbuildertools.profile

import android.os.Parcel
import android.os.Parcelable

/**
 * The string fields default to empty and validationErrors to a new PhoneListErrors(), so callers
 * may omit them, but every Boolean? flag has no default and must be passed.
 */
data class PhoneList(
    val phoneOrder: Int,
    val phoneType: String,
    var countryCode: String = "",
    val cityCode: String? = "",
    val phoneNumber: String = "",
    val extensionVerified: Boolean?,
    val receptionist: String? = "",
    val phoneTested: Boolean?,
    val updatedWithoutSV: Boolean?,
    val newlyAddedPhone: Boolean?,
    val status: Boolean?,
    var extension: String? = "",
    val emEnabled: Boolean?,
    val updatedWithoutSVTimeStamp: String? = "",
    val preExtension: String? = "",
    val postExtension: String? = "",
    val validationErrors: PhoneListErrors = PhoneListErrors()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(phoneOrder)
        dest.writeString(phoneType)
        dest.writeString(countryCode)
        dest.writeString(cityCode)
        dest.writeString(phoneNumber)
        // A null flag writes 0; otherwise 1 and then the value, so extensionVerified = true
        // becomes 1,1 and false becomes 1,0.
        if (extensionVerified == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (extensionVerified) 1 else 0)
        }
        dest.writeString(receptionist)
        if (phoneTested == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (phoneTested) 1 else 0)
        }
        if (updatedWithoutSV == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (updatedWithoutSV) 1 else 0)
        }
        if (newlyAddedPhone == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (newlyAddedPhone) 1 else 0)
        }
        if (status == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (status) 1 else 0)
        }
        dest.writeString(extension)
        if (emEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (emEnabled) 1 else 0)
        }
        dest.writeString(updatedWithoutSVTimeStamp)
        dest.writeString(preExtension)
        dest.writeString(postExtension)
        // The nested object writes itself at the end, and the reader calls PhoneListErrors.CREATOR
        // at the same point, so the two stay in step.
        validationErrors.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhoneList> = PhoneListCreator()
    }

    class PhoneListCreator : Parcelable.Creator<PhoneList> {
        override fun createFromParcel(parcel: Parcel): PhoneList {
            val phoneOrder = parcel.readInt()
            val phoneType = parcel.readString()
            val countryCode = parcel.readString()
            val cityCode = parcel.readString()
            val phoneNumber = parcel.readString()
            // The presence int is read first, and the value int is read only when it is non-zero;
            // swapping these reads would misalign every later field.
            val extensionVerified = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val receptionist = parcel.readString()
            val phoneTested = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val updatedWithoutSV = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // The flag written from newlyAddedPhone is read here and passed back through the tenth
            // constructor position; position, not name, ties them together.
            val isNewPhoneNumber = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val status = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val extension = parcel.readString()
            val emEnabled = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val updatedWithoutSVTimeStamp = parcel.readString()
            val preExtension = parcel.readString()
            val postExtension = parcel.readString()
            val validationErrors = PhoneListErrors.CREATOR.createFromParcel(parcel)
            // Arguments are positional and must match the constructor order; the !! on phoneType,
            // countryCode and phoneNumber throw if a null string was read for them.
            return PhoneList(phoneOrder,phoneType!!, countryCode!!, cityCode, phoneNumber!!, extensionVerified, receptionist, phoneTested, updatedWithoutSV, isNewPhoneNumber, status, extension, emEnabled, updatedWithoutSVTimeStamp, preExtension, postExtension, validationErrors)
        }

        /**
         * Returns an all-null array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<PhoneList?> {
            return arrayOfNulls(size)
        }
    }
}
