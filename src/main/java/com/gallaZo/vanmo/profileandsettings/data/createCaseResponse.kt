/*
 * Carries the result of a case request (two optional flags, an error code, a case id, a status and
 * a message) and converts it to and from an Android Parcel. writeToParcel and
 * createCaseResponseCreator.createFromParcel must keep the same field order. Each nullable Boolean
 * is written as a presence int, then a value int only when present.
 */
package com.gallazo.vanmo.profileandsettings.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class createCaseResponse(
    val csoEmailUs: Boolean?,
    val caseCreated: Boolean?,
    val Errorcode: String?,
    val caseId:String?,
    val status: Boolean,
    val message:String?
): Parcelable
{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<createCaseResponse> =
            createCaseResponseCreator()
    }
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (csoEmailUs == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (csoEmailUs) 1 else 0)
        }

        if (caseCreated == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (caseCreated) 1 else 0)
        }

        dest.writeString(Errorcode)
        dest.writeString(caseId)
        dest.writeInt(if (status) 1 else 0)
        dest.writeString(message)
    }

    class createCaseResponseCreator : Parcelable.Creator<createCaseResponse> {
        override fun createFromParcel(parcel: Parcel): createCaseResponse {
            // A 0 marker means null and skips the value read; 1 then 0 gives false.
            val csoEmailUs = if (parcel.readInt() == 0) null  else parcel.readInt() != 0
            // This uses the inverted test of the line above but decodes the same way; 1,1 gives
            // true and 0 alone gives null.
            val caseCreated = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val Errorcode = parcel.readString()
            val caseId = parcel.readString()
            val status = parcel.readInt() != 0
            val message = parcel.readString()
            return createCaseResponse(csoEmailUs,caseCreated,Errorcode,caseId,status,message)
        }

        override fun newArray(size: Int): Array<createCaseResponse?> {
            return arrayOfNulls(size)
        }
    }
}
