/*
 * An AuthChallenge that also carries a challenge code, the UserEntity it belongs to and an integer
 * origin, and can pass between Android components as a Parcelable. writeToParcel appends these
 * three after the superclass fields. The Parcel constructor reads them back in the same order,
 * turning the origin into a name on write and back into a number through ChallengeOrigin.
 * updateUserAccount rebinds the challenge to another stored user, but only when origin is 2.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.rsa.mfasecuridlib.model.AuthChallenge;
import com.rsa.mfasecuridlib.model.AuthChallengeConfirmationMethodType;
import com.rsa.mfasecuridlib.model.AuthChallengeType;
import com.rsa.mfasecuridlib.model.UserAccount;

public final class QrAuthChallenge extends AuthChallenge {
    public static final String TAG = "com.rsa.mfasecuridlib.internal.b8";
    public String challengeValue;
    public UserEntity session;
    public final int origin;
    /**
     * Required by Parcelable; every instance it rebuilds goes through the Parcel constructor.
     */
    public static final Parcelable.Creator<QrAuthChallenge> CREATOR = new Parcelable.Creator<QrAuthChallenge>() {
        @Override
        public QrAuthChallenge createFromParcel(Parcel parcel) {
            return new QrAuthChallenge(parcel);
        }

        @Override
        public QrAuthChallenge[] newArray(int size) {
            return new QrAuthChallenge[size];
        }
    };

    public QrAuthChallenge(String reference, UserAccount userAccount, String reportText, AuthChallengeType challengeType, String code, AuthChallengeConfirmationMethodType confirmationType, String[] accessibleCodes, String challengeCode, UserEntity profileEntity, int source) {
        super(reference, userAccount, reportText, challengeType, code, confirmationType, accessibleCodes);
        challengeValue = challengeCode;
        session = profileEntity;
        origin = source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Needs a non-null account with email and tenant, and a non-null context. The user is looked
     * up in SecurIdCore's user store by the email and tenant pair. On success both session and the
     * inherited userAccount are replaced; on any refusal neither changes.
     */
    @Override
    public boolean updateUserAccount(UserAccount userAccount, Context context) {
        if (userAccount != null && userAccount.getEmail() != null && userAccount.getTenant() != null && context != null) {
            if (origin != 2) {
                LogHelper.logInfo(TAG, "updateUserAccount", "origin not QR code");
                return false;
            }
            SecurIdCore tokenDatabase = SecurIdCore.getInstance(context);
            UserEntity user = tokenDatabase.userStore.findByKey(userAccount.getEmail(), userAccount.getTenant());
            if (user == null) {
                LogHelper.logInfo(TAG, "updateUserAccount", "user not found");
                return false;
            }
            session = user;
            ((AuthChallenge) this).userAccount = userAccount;
            return true;
        } else {
            LogHelper.logInfo(TAG, "updateUserAccount", "null data");
            return false;
        }
    }

    /**
     * Reads must follow the write order of writeToParcel exactly: superclass fields, code, user
     * entity, then origin name.
     */
    public QrAuthChallenge(Parcel parcel) {
        super(parcel);
        challengeValue = parcel.readString();
        session = (UserEntity) parcel.readParcelable(UserEntity.class.getClassLoader());
        origin = ChallengeOrigin.originFromName(parcel.readString());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(challengeValue);
        parcel.writeParcelable(session, flags);
        parcel.writeString(ChallengeOrigin.nameOf(origin));
    }
}
