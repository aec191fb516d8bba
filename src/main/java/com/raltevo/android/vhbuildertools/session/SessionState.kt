/*
 * Session states are passed between components as hand-written Parcelables: an initial state and a
 * signed-out state, each with a reason, and an authenticated state wrapping a UserSession. Each
 * subtype writes its fields and pairs with a CREATOR that reads them back in the same order, so a
 * change to one side must be mirrored in the other.
 */
package com.raltevo.android.vhbuildertools.session

import android.os.Parcel
import android.os.Parcelable
import com.gallazo.library.session.UserSession

interface SessionState : Parcelable {
    class InitialState(val reason: String) : SessionState {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(reason)
        }

        class InitialStateCreator : Parcelable.Creator<InitialState> {
            override fun createFromParcel(parcel: Parcel): InitialState {
                // A null string read back becomes an empty reason.
                return InitialState(parcel.readString() ?: "")
            }

            override fun newArray(size: Int): Array<InitialState?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which the Android Parcelable machinery
             * looks up by name.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<InitialState> = InitialStateCreator()
        }
    }

    class AuthenticatedState(val userSession: UserSession) : SessionState {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes the UserSession's own data straight into this parcel, so the layout is
            // whatever UserSession writes, and createFromParcel must read it back with
            // UserSession.CREATOR.
            userSession.writeToParcel(dest, flags)
        }

        class AuthenticatedStateCreator : Parcelable.Creator<AuthenticatedState> {
            override fun createFromParcel(parcel: Parcel): AuthenticatedState {
                return AuthenticatedState(UserSession.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<AuthenticatedState?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AuthenticatedState> = AuthenticatedStateCreator()
        }
    }

    /** The session ended (sign-off or timeout); reason says why. */
    class SignedOutState(val reason: String) : SessionState {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(reason)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SignedOutState> = object : Parcelable.Creator<SignedOutState> {
                override fun createFromParcel(parcel: Parcel) = SignedOutState(parcel.readString() ?: "")
                override fun newArray(size: Int): Array<SignedOutState?> = arrayOfNulls(size)
            }
        }
    }
}
