package com.rsa.mfasecuridlib.internal;

import android.os.Parcel;
import android.os.Parcelable;

/** A row of the plain database's user table (UserDaoImpl); a QR challenge carries it in a Parcel. */
public class UserEntity implements Parcelable {
    public int id;
    public int authenticatorId;
    public int tenantId;
    public String userId;
    public String email;
    public String accountState;

    public UserEntity() {
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UserEntity && ((UserEntity) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(authenticatorId);
        dest.writeInt(tenantId);
        dest.writeString(userId);
        dest.writeString(email);
        dest.writeString(accountState);
    }

    public static final Parcelable.Creator<UserEntity> CREATOR = new Parcelable.Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel in) {
            UserEntity user = new UserEntity();
            user.id = in.readInt();
            user.authenticatorId = in.readInt();
            user.tenantId = in.readInt();
            user.userId = in.readString();
            user.email = in.readString();
            user.accountState = in.readString();
            return user;
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };
}
