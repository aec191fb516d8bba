/*
 * Models the outcome of a step-up flow as four Parcelable cases that a `when` can match
 * exhaustively. None and Cancelled are singletons that write one marker int and return the same
 * instance when read, so identity checks survive a round trip. Failure and Success each carry a
 * single String as their only parcel field. @Keep stops the shrinker from removing or renaming
 * each case and its static CREATOR, which the framework looks up by reflection.
 */
package com.gallazo.library.stepup

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
sealed interface StepUpResult: Parcelable {

    @Keep
    object None : StepUpResult {
        @JvmField val CREATOR = object : Parcelable.Creator<None> {
            override fun createFromParcel(parcel: Parcel): None {
                // Consumes the marker int written by writeToParcel so the parcel's read position
                // stays aligned; the value itself is ignored.
                parcel.readInt()
                return None
            }
            override fun newArray(size: Int) = arrayOfNulls<None>(size)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }
    }

    @Keep
    object Cancelled : StepUpResult {
        @JvmField val CREATOR = object : Parcelable.Creator<Cancelled> {
            override fun createFromParcel(parcel: Parcel): Cancelled {
                parcel.readInt()
                return Cancelled
            }
            override fun newArray(size: Int) = arrayOfNulls<Cancelled>(size)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }
    }

    @Keep
    data class Failure(
        val reason: String
    ) : StepUpResult {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Failure> {
                override fun createFromParcel(parcel: Parcel): Failure {
                    // The assertion holds because writeToParcel writes the non-nullable reason, so
                    // a parcel written by this class never yields null here.
                    return Failure(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Failure?> {
                    return arrayOfNulls(size)
                }

            }
        }

        override fun describeContents(): Int {
            return 0;
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(reason)
        }

    }

    @Keep
    data class Success(
        val svToken: String = ""
    ) : StepUpResult {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Success> {
                override fun createFromParcel(parcel: Parcel): Success {
                    return Success(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Success?> {
                    return arrayOfNulls(size)
                }

            }
        }

        override fun describeContents(): Int {
            return 0;
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(svToken)
        }

    }


}
