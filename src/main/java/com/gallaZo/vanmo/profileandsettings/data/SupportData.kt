/*
 * Holds support details (two optional CSO contacts, an optional dedicated team, optional links and
 * a status flag) and moves them through Android Parcels, with Moshi mapping the JSON key link onto
 * links. writeToParcel and the Parcel constructor walk the fields in the same declaration order.
 * Each nullable value is preceded by a 0 or 1 presence marker, so reordering one side without the
 * other misreads every later field.
 */
package com.gallazo.vanmo.profileandsettings.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * Holds the support information: CSO contacts, dedicated team, links and status.
 * */
@Keep
data class SupportData(
    val contactCSOPrimary: CSOContactInfo?,
    val contactCSOSecondary: CSOContactInfo?,
    val dedicatedTeam: DedicatedTeamInfo?,
    @Json(name="link")  val links: List<LinkDetails>?,
    val status: Boolean?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Primary and secondary contacts share one type, so only their position in the parcel
        // tells them apart.
        if (contactCSOPrimary == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            contactCSOPrimary.writeToParcel(parcel, flags)
        }
        if (contactCSOSecondary == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            contactCSOSecondary.writeToParcel(parcel, flags)
        }
        if (dedicatedTeam == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            dedicatedTeam.writeToParcel(parcel, flags)
        }
        // Links are written as marker 1, then the count, then each item's own fields; three links
        // give 1, 3 and three item blocks.
        if (links == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(links.size)
            for (csoUrlsItem in links) {
                csoUrlsItem.writeToParcel(parcel, flags)
            }
        }
        // Status follows the same two-int Boolean scheme: null is 0, false is 1 then 0, and true
        // is 1 then 1.
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (status) 1 else 0)
        }
    }

    @Suppress("unused")
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) {
            null
        } else {
            CSOContactInfo.CREATOR.createFromParcel(parcel)
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            CSOContactInfo.CREATOR.createFromParcel(parcel)
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            DedicatedTeamInfo.CREATOR.createFromParcel(parcel)
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            val _ret = ArrayList<LinkDetails>()
            _ret.apply {
                // The count is read once as the range end, so 0 links yields an empty list, not
                // null.
                for (_ndx in 1..parcel.readInt()) {
                    add(LinkDetails.CREATOR.createFromParcel(parcel))
                }
            }
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readInt() != 0
        }
    )

    companion object CREATOR : Parcelable.Creator<SupportData> {
        override fun createFromParcel(parcel: Parcel): SupportData {
            return SupportData(parcel)
        }

        override fun newArray(size: Int): Array<SupportData?> {
            return arrayOfNulls(size)
        }
    }
}
