/*
 * Carries a service request's contact name, e-mail, phone numbers, optional service and CSO e-mail
 * lists, and optional flags and token across Android Parcels. writeToParcel writes the fields in
 * declaration order, and the Parcel constructor, reached through CREATOR.createFromParcel, reads
 * them back in that same order, so both sides must change together. Each nullable field except the
 * token gets a leading int marker, 0 for null and 1 for present, before its value.
 */
package com.gallazo.vanmo.profileandsettings.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/** Service request data: contact details, services and CSO e-mails. */
@Keep
data class ServiceRequestData(
    val name: String,
    val email: String,
    val phoneList: List<String>,
    val serviceList: List<ServiceList>?,
    val csoEmails: List<CSOEmails>?,
    val csoEmailUs: Boolean?,
    val csoEmailUsToken: String?,
    val status: Boolean?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nested list items are written by their own writeToParcel straight into this parcel, so the
     * reader must rebuild each one with its type's CREATOR at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeStringList(phoneList)
        // A present list is laid out as marker 1, then its size, then each item; two services give
        // 1, 2, item, item, while null gives just 0.
        if (serviceList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(serviceList.size)
            for (serviceListItem in serviceList) {
                serviceListItem.writeToParcel(parcel, flags)
            }
        }
        if (csoEmails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(csoEmails.size)
            for (csoEmailsItem in csoEmails) {
                csoEmailsItem.writeToParcel(parcel, flags)
            }
        }
        // A nullable Boolean takes two ints when present: null writes 0, false writes 1 then 0,
        // and true writes 1 then 1.
        if (csoEmailUs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (csoEmailUs) 1 else 0)
        }
        // The token has no marker because Parcel strings already carry null.
        parcel.writeString(csoEmailUsToken)
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (status) 1 else 0)
        }
    }

    /**
     * Reads back in exactly the write order; the non-null asserts on name, email and phone list
     * throw if those slots held null.
     */
    @Suppress("unused")
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        if (parcel.readInt() == 0) {
            null
        } else {
            val _ret = ArrayList<ServiceList>()
            _ret.apply {
                // The range end is read once as the item count, so a count of 0 gives the empty
                // range 1..0 and an empty list rather than null.
                for (_ndx in 1..parcel.readInt()) {
                    add(ServiceList.CREATOR.createFromParcel(parcel))
                }
            }
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            val _ret = ArrayList<CSOEmails>()
            _ret.apply {
                for (_ndx in 1..parcel.readInt()) {
                    add(CSOEmails.CREATOR.createFromParcel(parcel))
                }
            }
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readInt() != 0
        },
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readInt() != 0
        }
    )

    companion object CREATOR : Parcelable.Creator<ServiceRequestData> {
        override fun createFromParcel(parcel: Parcel): ServiceRequestData {
            return ServiceRequestData(parcel)
        }

        override fun newArray(size: Int): Array<ServiceRequestData?> {
            return arrayOfNulls(size)
        }
    }
}
