package com.rsa.mfasecuridlib.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Base class of an authentication challenge.
 */
public abstract class AuthChallenge implements Parcelable {

    public final String applicationName;

    public final String confirmationCode;
    public final AuthChallengeConfirmationMethodType confirmationMethod;
    public String[] confirmationDisplayCodes;
    public final AuthChallengeType authChallengeType;
    public final String refId;
    public UserAccount userAccount;

    /**
     * Creates the challenge from a parcel.
     * @param in The passed parcel.
     */
    public AuthChallenge(Parcel in) {

        // Reads fields in exactly the order writeToParcel writes them; changing either side alone
        // shifts every later field.
        refId = in.readString();
        userAccount = in.readParcelable(UserAccount.class.getClassLoader());
        applicationName = in.readString();
        String authChallengeTypeString = in.readString();
        // The type travels as its enum name, so renaming a constant breaks reading a parcel
        // written with the old name; an unknown name throws IllegalArgumentException.
        this.authChallengeType = AuthChallengeType.valueOf(authChallengeTypeString);
        confirmationCode = in.readString();
        int confirmationMethodInt = in.readInt();
        // The method travels as an ordinal, so reordering AuthChallengeConfirmationMethodType
        // changes its meaning; an out-of-range value throws ArrayIndexOutOfBoundsException.
        confirmationMethod = AuthChallengeConfirmationMethodType.values()[confirmationMethodInt];
        String confirmationDisplayCodeStr = in.readString();
        // Null means no codes. An empty array is also written as null, so it comes back as null.
        // Example: {"12","34"} is sent as "12,34" and split back; a code containing a comma splits
        // into extra entries.
        if (confirmationDisplayCodeStr != null) {
            confirmationDisplayCodes = confirmationDisplayCodeStr.split(",");
        }
    }

    /**
     * Creates a new challenge.
     *
     * @param refId Reference id of the challenge.
     * @param userAccount User account details.
     * @param applicationName Application being authenticated.
     * @param authChallengeType Type of authentication.
     * @param confirmationCode Confirmation code.
     * @param confirmationMethod Type of approval.
     * @param confirmationDisplayCodes Dynamic list of strings to display.
     */
    public AuthChallenge(String refId, UserAccount userAccount,
                            String applicationName,
                            AuthChallengeType authChallengeType,
                            String confirmationCode,
                            AuthChallengeConfirmationMethodType confirmationMethod,
                            String[] confirmationDisplayCodes) {
        this.refId = refId;
        this.userAccount = userAccount;
        this.applicationName = applicationName;
        this.authChallengeType = authChallengeType;
        this.confirmationCode = confirmationCode;
        this.confirmationMethod = confirmationMethod;
        this.confirmationDisplayCodes = confirmationDisplayCodes;
    }

    /**
     * Returns the name of the application requesting authentication.
     * @return The application name.
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * Returns the Refid of the transaction.
     * @return Refid of the transaction.
     */
    public String getRefId() {
        return refId;
    }

    /**
     * Returns Type of confirmation for approving the authentication.
     * @return Confirmation type as enum.
     */
    public AuthChallengeConfirmationMethodType getConfirmationMethod() {
        return confirmationMethod;
    }

    /**
     * Returns the type of the authentication challenge.
     * @return Challenge type.
     */
    public AuthChallengeType getAuthChallengeType() {
        return authChallengeType;
    }

    /**
     * Returns the confirmation code.
     * @return Confirmation code.
     */
    public String getConfirmationCode() {
        return confirmationCode;
    }

    /**
     * Returns the user account for the current authentication.
     * @return Account.
     */
    public UserAccount getUserAccount() {
        return userAccount;
    }

    /**
     * Returns the array of strings to display as possible confirmation codes.
     * @return Arrays of strings.
     */
    public String[] getConfirmationDisplayCodes() {
        // Returns the internal array, so changes by the caller show up in this challenge.
        return confirmationDisplayCodes;
    }

    /**
     * Updates the user account of this challenge.
     * @param userAccount UserAccount of user logged in.
     * @param context Context.
     * @return true if updated, else false.
     */
    public abstract boolean updateUserAccount(UserAccount userAccount, Context context);

    /**
     * Returns Type of content in this operation. Not used.
     * @return 0;
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes this challenge into a parcel.
     * @param dest The destination to write the parcel.
     * @param flags Any flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(refId);
        dest.writeParcelable(userAccount, flags);
        dest.writeString(applicationName);
        // authChallengeType must be non-null, since name() is called without a check.
        dest.writeString(authChallengeType.name());
        dest.writeString(confirmationCode);

        // A null method is written as NONE, so it reads back as NONE rather than null.
        if (confirmationMethod != null) {
            dest.writeInt(confirmationMethod.ordinal());
        } else {
            dest.writeInt(AuthChallengeConfirmationMethodType.NONE.ordinal());
        }
        dest.writeString(
                (confirmationDisplayCodes != null && confirmationDisplayCodes.length > 0) ? TextUtils.join(",", confirmationDisplayCodes): null);
    }
}
