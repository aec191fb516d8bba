/*
 * Holds support data (two element lists, a server name, a string list, a link and a status flag)
 * and converts it to and from an Android Parcel. writeToParcel sets the byte layout, and
 * SupportInfoCreator.createFromParcel must read it back in exactly the same order. Each list is
 * written as a presence marker, then a size, then elements written by AppDetails and
 * CSOContactInfo themselves. The CREATOR field is the static entry point Android uses to rebuild
 * instances.
 */
package com.gallazo.vanmo.profileandsettings.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.util.ArrayList

@Keep
data class SupportInfo (
    val appArray: List<AppDetails>?,
    val csoPhones: List<CSOContactInfo>?,
    val serverName :String?,
    val ceoSupportInfo: List<String>?,
    val nativeBridgeTestLink: String?,
    val status: Boolean?,
) : Parcelable
{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SupportInfo> =
            SupportInfoCreator()
    }
    override fun describeContents(): Int {
        return 0
    }

    // The write order is the wire format, so reordering a write here without matching the reads in
    // createFromParcel shifts every later field.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nullable values are preceded by a 0/1 presence marker
        if (appArray == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The size lets the reader presize the list and know how many elements to parse; for a
            // list of two, this writes 1, 2 and then both elements.
            dest.writeInt(appArray.size)
            for (item in appArray) {
                item.writeToParcel(dest, flags)
            }
        }
        if (csoPhones == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(csoPhones.size)
            for (item in csoPhones) {
                item.writeToParcel(dest, flags)
            }
        }
        dest.writeString(serverName)
        // writeStringList encodes null by itself and createStringArrayList reads it back as null,
        // so this field needs no marker.
        dest.writeStringList(ceoSupportInfo)
        dest.writeString(nativeBridgeTestLink)
        // A nullable Boolean takes two ints: null writes 0, true writes 1,1, and false writes 1,0.
        if (status == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (status) 1 else 0)
        }
    }

    class SupportInfoCreator : Parcelable.Creator<SupportInfo> {
        override fun createFromParcel(parcel: Parcel): SupportInfo {
            var appArray: ArrayList<AppDetails>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                appArray = ArrayList(size)
                for (i in 0 until size) {
                    appArray.add(AppDetails.CREATOR.createFromParcel(parcel))
                }
            }
            var csoPhones: ArrayList<CSOContactInfo>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                csoPhones = ArrayList(size)
                for (i in 0 until size) {
                    csoPhones.add(CSOContactInfo.CREATOR.createFromParcel(parcel))
                }
            }
            return SupportInfo(appArray,csoPhones,parcel.readString(),parcel.createStringArrayList(),parcel.readString()
                ,if (parcel.readInt() != 0)  parcel.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<SupportInfo?> {
            return arrayOfNulls(size)
        }
    }
}
