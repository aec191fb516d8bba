/*
 * Wraps a token and a transmit key as a Parcelable value. writeToParcel writes both strings, and
 * the CREATOR field reads them back in the same order to rebuild the object.
 */
package com.gallazo.authentication

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class TokenizationData(val token: String = "", val transmitKey: String = "") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order (token, then transmitKey) must match the read order in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(token)
        dest.writeString(transmitKey)
    }

    class TokenizationDataCreator : Parcelable.Creator<TokenizationData> {
        override fun createFromParcel(parcel: Parcel): TokenizationData {
            // The `!!` throws if either read returns null.
            return TokenizationData(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<TokenizationData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TokenizationData> = TokenizationDataCreator()
    }
}
