/*
 * Holds the values of a send-email request: the sender's name, email and phone, the chosen service
 * and subject, the comment text, an optional token and flag, and an app id. It travels between
 * components as a Parcelable. Three strings are required and six fields are nullable.
 * writeToParcel and SendEmailCreator must agree on the nine-field order, including the two-int
 * encoding of the nullable csoEmailUs, and equals, hashCode and toString cover the same fields.
 */
package com.gallazo.vanmo.profileandsettings.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SendEmail(
    val name: String?,
    val email: String?,
    val phoneNumber: String?,
    val selectedService: String,
    val selectedSubject: String,
    val comments: String,
    val csoEmailUsToken: String?,
    val csoEmailUs: Boolean?,
    val selectedAppId: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(name)
            writeString(email)
            writeString(phoneNumber)
            writeString(selectedService)
            writeString(selectedSubject)
            writeString(comments)
            writeString(csoEmailUsToken)
            // bolstaate is the int written last for csoEmailUs. For null, the branch writes
            // nothing and yields 0, so only one 0 goes out. Otherwise, the branch writes the
            // presence marker 1 itself and yields 1 or 0 as the value. The result is that true
            // writes 1,1, false writes 1,0 and null writes 0, which is the layout the creator
            // reads.
            val bolstaate = if (csoEmailUs == null) {
                0
            } else {
                writeInt(1)
                if (csoEmailUs) 1 else 0
            }
            writeInt(bolstaate)
            writeString(selectedAppId)
        }
    }

    class SendEmailCreator : Parcelable.Creator<SendEmail> {
        override fun createFromParcel(parcel: Parcel): SendEmail {
            // selectedService, selectedSubject and comments use !! to match their non-null types,
            // so a null in any of those slots throws NullPointerException. csoEmailUs reads the
            // marker first and reads the value int only when the marker is non-zero.
            return SendEmail(
                name = parcel.readString(),
                email = parcel.readString(),
                phoneNumber = parcel.readString(),
                selectedService = parcel.readString()!!,
                selectedSubject = parcel.readString()!!,
                comments = parcel.readString()!!,
                csoEmailUsToken = parcel.readString(),
                csoEmailUs = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                selectedAppId = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SendEmail?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder("SendEmail(name=")
        sb.append(name)
        sb.append(", email=")
        sb.append(email)
        sb.append(", phoneNumber=")
        sb.append(phoneNumber)
        sb.append(", selectedService=")
        sb.append(selectedService)
        sb.append(", selectedSubject=")
        sb.append(selectedSubject)
        sb.append(", comments=")
        sb.append(comments)
        sb.append(", csoEmailUsToken=")
        sb.append(csoEmailUsToken)
        sb.append(", csoEmailUs=")
        sb.append(csoEmailUs)
        sb.append(", selectedAppId=")
        sb.append(selectedAppId)
        sb.append(")")
        return sb.toString()
    }

    override fun hashCode(): Int {
        // Folds the nine field hashes as h*31 + next in declaration order, with each null counting
        // as 0, over the same fields that equals compares.
        return ((((((((name?.hashCode() ?: 0) * 31 + (email?.hashCode() ?: 0)) * 31 + (phoneNumber?.hashCode() ?: 0)) * 31 + selectedService.hashCode()) * 31 + selectedSubject.hashCode()) * 31 + comments.hashCode()) * 31 + (csoEmailUsToken?.hashCode() ?: 0)) * 31 + (csoEmailUs?.hashCode() ?: 0)) * 31 + (selectedAppId?.hashCode() ?: 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SendEmail) {
            return false
        }
        val o = other
        if (name != o.name) {
            return false
        }
        if (email != o.email) {
            return false
        }
        if (phoneNumber != o.phoneNumber) {
            return false
        }
        if (selectedService != o.selectedService) {
            return false
        }
        if (selectedSubject != o.selectedSubject) {
            return false
        }
        if (comments != o.comments) {
            return false
        }
        if (csoEmailUsToken != o.csoEmailUsToken) {
            return false
        }
        if (csoEmailUs != o.csoEmailUs) {
            return false
        }
        return selectedAppId == o.selectedAppId
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SendEmail> = SendEmailCreator()
    }
}
