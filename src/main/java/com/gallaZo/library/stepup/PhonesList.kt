/*
 * Holds one phone entry and parcels it field by field so it can be passed between Android
 * components. writeToParcel and CREATOR.createFromParcel walk the fields in the same fixed order,
 * so adding, removing or reordering a field means changing both together. Booleans travel as 1/0
 * ints, and the nullable extensionVerified gets a presence flag. Every string except cityCode is
 * read back with !!, so a null at those positions throws.
 */
package com.gallazo.library.stepup

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * countryCode and extension are var and still part of equals and hashCode, so changing them alters
 * the hash of an instance already stored in a hash-based collection.
 */
@Keep
data class PhonesList(
    val phoneOrder: Int,
    val phoneType: String = "",
    var countryCode: String = "",
    val cityCode: String? = "",
    val phoneNumber: String = "",
    val extensionVerified: Boolean? = false,
    val receptionist: String = "NO",
    val phoneTested: Boolean = false,
    val updatedWithoutSV: Boolean = false,
    val newlyAddedPhone: Boolean = false,
    val status: Boolean = false,
    val id: Int = 1,
    var extension: String = "",
    val emEnabled: Boolean = false,
    val updatedWithoutSVTimeStamp: String = "",
    val preExtension:String = "",
    val postExtension:String = "",
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(phoneOrder)
        dest.writeString(phoneType)
        dest.writeString(countryCode)
        // cityCode may be null; writeString accepts null, and the read side takes it back without
        // !!.
        dest.writeString(cityCode)
        dest.writeString(phoneNumber)
        // Presence flag followed by the value; a null value writes only the flag
        extensionVerified?.let {
            dest.writeInt(1)
            dest.writeInt(if (extensionVerified) 1 else 0)
        } ?: kotlin.run {
            dest.writeInt(0)
        }
        dest.writeString(receptionist)
        dest.writeInt(if (phoneTested) 1 else 0)
        dest.writeInt(if (updatedWithoutSV) 1 else 0)
        dest.writeInt(if (newlyAddedPhone) 1 else 0)
        dest.writeInt(if (status) 1 else 0)
        dest.writeInt(id)
        dest.writeString(extension)
        dest.writeInt(if (emEnabled) 1 else 0)
        dest.writeString(updatedWithoutSVTimeStamp)
        dest.writeString(preExtension)
        dest.writeString(postExtension)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhonesList> = object : Parcelable.Creator<PhonesList> {
            override fun createFromParcel(parcel: Parcel): PhonesList {
                val phoneOrder = parcel.readInt()
                val phoneType = parcel.readString()!!
                val countryCode = parcel.readString()!!
                val cityCode = parcel.readString()
                val phoneNumber = parcel.readString()!!
                // For example, a null extensionVerified wrote only 0, so this yields null without
                // a second read; true wrote 1 then 1, which reads back as true.
                val extensionVerified = when(parcel.readInt()) {
                    0 -> null
                    else -> {
                        parcel.readInt() != 0
                    }
                }
                val receptionist = parcel.readString()!!
                // Any nonzero int reads as true, matching the 1/0 encoding written for each
                // boolean.
                val phoneTested = parcel.readInt() != 0
                val updatedWithoutSV = parcel.readInt() != 0
                val newlyAddedPhone = parcel.readInt() != 0
                val status = parcel.readInt() != 0
                val id = parcel.readInt()
                val extension = parcel.readString()!!
                val emEnabled = parcel.readInt() != 0
                // This value fills updatedWithoutSVTimeStamp; the constructor below takes its
                // arguments by position, so their order must follow the declared properties, and
                // swapping two strings would still compile.
                val timeStamp = parcel.readString()!!
                val preExtension = parcel.readString()!!
                val postExtension = parcel.readString()!!

                return PhonesList(
                    phoneOrder,
                    phoneType,
                    countryCode,
                    cityCode,
                    phoneNumber,
                    extensionVerified,
                    receptionist,
                    phoneTested,
                    updatedWithoutSV,
                    newlyAddedPhone,
                    status,
                    id,
                    extension,
                    emEnabled,
                    timeStamp,
                    preExtension,
                    postExtension
                )
            }

            override fun newArray(size: Int): Array<PhonesList?> =
                arrayOfNulls(size)
        }
    }
}
