package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to an enrolment or a factor-policy request: the factors it granted (with the
 * OTP seed), the user, the PIN policy and the feature options.
 */
public class AuthInfoResponse extends BaseResponse {
    @SerializedName("factors")
    private FactorList factors;
    @SerializedName("user")
    private UserDetails user;
    @SerializedName("pin_policy")
    private PinPolicy pinPolicy;
    @SerializedName("options")
    private FeatureFlags options;

    public FactorList getFactors() {
        return factors;
    }

    public UserDetails getUser() {
        return user;
    }

    public PinPolicy getPinPolicy() {
        return pinPolicy;
    }

    public FeatureFlags getOptions() {
        return options;
    }
}
