/*
 * Identifies step-up actions as a closed set of Parcelable values so they can be carried in
 * Intents or Bundles. The two singleton objects write one placeholder int, and their creators
 * consume it and hand back the same instance, so identity survives a round trip. BioEnroll instead
 * writes its two strings and rebuilds a new instance from them. Each creator must read exactly
 * what its writeToParcel wrote, in the same order.
 */
package com.gallazo.library.stepup

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
sealed interface ActionID : Parcelable {
    val name: String
    @Keep
    object TestPhone : ActionID {
        override val name = "TEST_PHONE"

        override fun describeContents() = 0
        /**
         * The int carries no data; createFromParcel reads and discards it so the parcel position
         * stays aligned with what was written.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TestPhone> = object : Parcelable.Creator<TestPhone> {

            override fun createFromParcel(parcel: Parcel): TestPhone {
                parcel.readInt()
                return TestPhone
            }

            override fun newArray(size: Int): Array<TestPhone?> =
                arrayOfNulls(size)
        }
    }
    @Keep
    object SaveProfile : ActionID {
        override val name = "SAVE_PROFILE"

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SaveProfile> = object : Parcelable.Creator<SaveProfile> {
            override fun createFromParcel(parcel: Parcel): SaveProfile {
                parcel.readInt()
                return SaveProfile
            }

            override fun newArray(size: Int): Array<SaveProfile?> =
                arrayOfNulls(size)
        }
    }

    @Keep
    data class BioEnroll(val referrer: String, val callbackIdentifier: String) : ActionID {
        /**
         * Declared in the body rather than the constructor, so it is left out of the data class
         * equals, hashCode and copy.
         */
        override val name = "BIO_ENROLL"

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(referrer)
            dest.writeString(callbackIdentifier)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BioEnroll> = object : Parcelable.Creator<BioEnroll> {
                override fun createFromParcel(parcel: Parcel): BioEnroll {
                    // The !! throws if a null string sits at this position; writeToParcel only
                    // ever writes the non-null constructor values here.
                    val referrer = parcel.readString()!!
                    val callbackIdentifier = parcel.readString()!!
                    return BioEnroll(referrer, callbackIdentifier)
                }

                override fun newArray(size: Int): Array<BioEnroll?> =
                    arrayOfNulls(size)
            }
        }
    }
}
