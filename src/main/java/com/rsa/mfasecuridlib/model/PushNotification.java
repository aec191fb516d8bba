package com.rsa.mfasecuridlib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The PushNotification is a POJO that represent a authentication requested
 * from the server.
 */
public class PushNotification implements Parcelable {

    public final String confirmCode; // Code to confirm.
    public final AuthChallengeConfirmationMethodType confirmationMethod; // Type of approval.
    public final String factor; // Authentication factor.
    public final String appName; // Application being accessed that needs to be authenticated.
    public final boolean actionable; // If the user action is required on the push notification.
    public String[] confirmationDisplayCodes; // A list of strings to display.
    public final String refId; // Reference ID of the Auth Session.

    public final UserAccount userAccount; // User that needs to be authenticated.

    /**
     * Creates a new PushNotification object.
     *
     * @param userAccount User account for approving.
     * @param refId Refid of the request.
     * @param actionable If the user action is required.
     * @param appName Name of the application.
     * @param factor Authentication factor.
     * @param confirmCode Code to display.
     * @param confirmationMethod Type of approval.
     * @param confirmationDisplayCodes Dynamic list of display codes.
     */
    public PushNotification(UserAccount userAccount, String refId, boolean actionable,
                               String appName, String factor, String confirmCode,
                               AuthChallengeConfirmationMethodType confirmationMethod,
                               String[] confirmationDisplayCodes) {
        this.userAccount = userAccount;
        this.refId = refId;
        this.actionable = actionable;
        this.appName = appName;
        this.factor = factor;
        this.confirmCode = confirmCode;
        this.confirmationMethod = confirmationMethod;
        this.confirmationDisplayCodes = confirmationDisplayCodes;
    }

    /**
     * Creates a new PushNotification object from Parcel storage.
     *
     * @param in Parcel input.
     */
    public PushNotification(Parcel in) {
        // The order here differs from AuthChallenge: userAccount comes first. It must match
        // writeToParcel exactly, field by field.
        userAccount = in.readParcelable(UserAccount.class.getClassLoader());
        refId = in.readString();
        // The boolean is sent as one byte; any nonzero byte reads as true.
        byte actionableByte = in.readByte();
        actionable = (actionableByte != 0);
        appName = in.readString();
        factor = in.readString();
        confirmCode = in.readString();
        int confirmationMethodInt = in.readInt();
        // Stored as an ordinal, so the enum's constant order is part of the parcel format; an
        // out-of-range value throws ArrayIndexOutOfBoundsException.
        confirmationMethod = AuthChallengeConfirmationMethodType.values()[confirmationMethodInt];
        String confirmationDisplayCodeStr = in.readString();
        // Absent when the array was null or empty on the writing side, and the field then stays
        // null. Example: "a,b" becomes {"a","b"}.
        if (confirmationDisplayCodeStr != null) {
            confirmationDisplayCodes = confirmationDisplayCodeStr.split(",");
        }
    }

    /**
     * Returns the user account for the current authentication.
     * @return UserAccount associated with the notification.
     */
    public UserAccount getUserAccount() { return userAccount; }

    /**
     * Returns the reference id of the transaction.
     * @return Refid of the transaction.
     */
    public String getRefId() { return refId; }

    /**
     * Returns whether the push requires user action.
     * @return True if actionable.
     */
    public boolean isActionable() { return actionable; }

    /**
     * Returns the name of the application being authenticated.
     * @return The application name.
     */
    public String getAppName() { return appName; }

    /**
     * Returns the authentication factor.
     * @return The factor.
     */
    public String getFactor() { return factor; }

    /**
     * Returns the confirmation code to display.
     * @return confirmation Code.
     */
    public String getConfirmCode() {
        return confirmCode;
    }

    /**
     * Returns the confirmation method type the user has to approve.
     * @return confirmation type.
     */
    public AuthChallengeConfirmationMethodType getConfirmationMethod() {
        // Recomputed on every call from the stored method's name and the confirm code, so the
        // result can differ from the confirmationMethod field. Requires that field to be non-null;
        // an object read from a parcel always has one because null is written as NONE.
        return AuthChallengeConfirmationMethodType.approveConfirmationMethod(confirmationMethod.name(), getConfirmCode());
    }

    /**
     * Returns the dynamic list of codes to display.
     * @return Array of strings.
     */
    public String[] getConfirmationDisplayCodes() {
        return confirmationDisplayCodes;
    }

    /**
     * Method to describe object type for parcelability.
     *
     * @return Record all object types. Return 0 if all are unique.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Instantiates a new PushNotification from a parcel.
     */
    public static final Parcelable.Creator<PushNotification> CREATOR = new Parcelable.Creator<PushNotification>() {
        public PushNotification createFromParcel(Parcel in) {
            return new PushNotification(in);
        }

        public PushNotification[] newArray(int size) {
            return new PushNotification[size];
        }
    };

    /**
     * Writes this notification into a parcel.
     * @param dest The destination to write the parcel.
     * @param flags Any flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userAccount, flags);
        dest.writeString(refId);
        dest.writeByte((byte) (actionable ? 1 : 0));
        dest.writeString(appName);
        dest.writeString(factor);
        dest.writeString(confirmCode);
        // Keeps the read side's array index valid: null is sent as NONE's ordinal.
        if (confirmationMethod != null) {
            dest.writeInt(confirmationMethod.ordinal());
        } else {
            dest.writeInt(AuthChallengeConfirmationMethodType.NONE.ordinal());
        }
        // Sent as one comma-joined string; an empty array is written as null, the same as a null
        // array.
        dest.writeString(
                (confirmationDisplayCodes != null && confirmationDisplayCodes.length > 0) ? TextUtils.join(",", confirmationDisplayCodes): null);
    }
}
