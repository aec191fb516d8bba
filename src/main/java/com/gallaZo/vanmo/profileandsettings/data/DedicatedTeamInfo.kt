/*
 * Carries the naming and contact details of a team, all six fields optional, and lets them cross
 * Android component boundaries as a Parcelable. writeToParcel writes the strings in declaration
 * order and DedicatedTeamInfoCreator reads them back in that same order, so adding or reordering a
 * field means changing both together. equals, hashCode and toString cover the same six fields.
 */
package com.gallazo.vanmo.profileandsettings.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DedicatedTeamInfo(
    val teamId: String?,
    val teamExternalName: String?,
    val teamInternalName: String?,
    val TeamFullName: String?,
    val teamEmail: String?,
    val teamPhone: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every field is a nullable String, so writeString stores null directly and no presence
     * markers are needed, unlike the Boolean fields in LinkDetails and SendEmail.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(teamId)
            writeString(teamExternalName)
            writeString(teamInternalName)
            writeString(TeamFullName)
            writeString(teamEmail)
            writeString(teamPhone)
        }
    }

    /**
     * Builds instances from a Parcel for the CREATOR field, and since no read uses !!, a parcel
     * holding nulls yields an instance with those properties null instead of throwing.
     */
    class DedicatedTeamInfoCreator : Parcelable.Creator<DedicatedTeamInfo> {
        override fun createFromParcel(parcel: Parcel): DedicatedTeamInfo {
            return DedicatedTeamInfo(
                teamId = parcel.readString(),
                teamExternalName = parcel.readString(),
                teamInternalName = parcel.readString(),
                TeamFullName = parcel.readString(),
                teamEmail = parcel.readString(),
                teamPhone = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DedicatedTeamInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder("DedicatedTeamInfo(teamId=")
        sb.append(teamId)
        sb.append(", teamExternalName=")
        sb.append(teamExternalName)
        sb.append(", teamInternalName=")
        sb.append(teamInternalName)
        sb.append(", TeamFullName=")
        sb.append(TeamFullName)
        sb.append(", teamEmail=")
        sb.append(teamEmail)
        sb.append(", teamPhone=")
        sb.append(teamPhone)
        sb.append(")")
        return sb.toString()
    }

    override fun hashCode(): Int {
        // Starts from teamId's hash (0 if null) and, for each later field, computes h*31 +
        // fieldHash, so an instance with all six fields null hashes to 0.
        return (((((teamId?.hashCode() ?: 0) * 31 + (teamExternalName?.hashCode() ?: 0)) * 31 + (teamInternalName?.hashCode() ?: 0)) * 31 + (TeamFullName?.hashCode() ?: 0)) * 31 + (teamEmail?.hashCode() ?: 0)) * 31 + (teamPhone?.hashCode() ?: 0)
    }

    /**
     * Returns false at the first differing property, comparing the same fields that hashCode uses
     * so equal objects share a hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DedicatedTeamInfo) {
            return false
        }
        val o = other
        if (teamId != o.teamId) {
            return false
        }
        if (teamExternalName != o.teamExternalName) {
            return false
        }
        if (teamInternalName != o.teamInternalName) {
            return false
        }
        if (TeamFullName != o.TeamFullName) {
            return false
        }
        if (teamEmail != o.teamEmail) {
            return false
        }
        return teamPhone == o.teamPhone
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DedicatedTeamInfo> = DedicatedTeamInfoCreator()
    }
}
