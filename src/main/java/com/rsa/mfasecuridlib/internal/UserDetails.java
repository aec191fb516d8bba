package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

/** The enrolled user as the server knows it. */
public class UserDetails {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("username")
    private String username;
    @SerializedName("display_name")
    private String displayName;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getDisplayName() {
        return displayName;
    }
}
