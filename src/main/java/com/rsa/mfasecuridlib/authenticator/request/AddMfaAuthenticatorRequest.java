package com.rsa.mfasecuridlib.authenticator.request;

import com.rsa.mfasecuridlib.authenticator.request.specification.AuthMethodSpecification;
import com.rsa.mfasecuridlib.model.UserAccount;

import java.util.List;

/** Enrols the device for a user of a tenant with the registration code the tenant gave. */
public class AddMfaAuthenticatorRequest extends AddAuthenticatorRequest {
    private final UserAccount userAccount;
    private final String registrationCode;
    private final String appId;
    private final String pushToken;

    public AddMfaAuthenticatorRequest(List<AuthMethodSpecification> authMethodSpecifications, String friendlyName,
            UserAccount userAccount, String registrationCode, String appId, String pushToken) {
        super(authMethodSpecifications, friendlyName);
        this.userAccount = userAccount;
        this.registrationCode = registrationCode;
        this.appId = appId;
        this.pushToken = pushToken;
    }

    public UserAccount getUserAccount() {
        return userAccount;
    }

    public String getRegistrationCode() {
        return registrationCode;
    }

    public String getAppId() {
        return appId;
    }

    public String getPushToken() {
        return pushToken;
    }
}
