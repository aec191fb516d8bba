package com.rsa.mfasecuridlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The account an authenticator is enrolled for: its tenant and the user's e-mail (user id). */
public class UserAccount implements Parcelable {
    private final String tenant;
    private final String email;

    public UserAccount(String tenant, String email) {
        this.tenant = tenant;
        this.email = email;
    }

    public String getTenant() {
        return tenant;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tenant);
        dest.writeString(email);
    }

    public static final Parcelable.Creator<UserAccount> CREATOR = new Parcelable.Creator<UserAccount>() {
        @Override
        public UserAccount createFromParcel(Parcel in) {
            return new UserAccount(in.readString(), in.readString());
        }

        @Override
        public UserAccount[] newArray(int size) {
            return new UserAccount[size];
        }
    };
}
