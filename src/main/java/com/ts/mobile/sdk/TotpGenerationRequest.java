package com.ts.mobile.sdk;

/**
 * Request for generating a TOTP code.
 */
public interface TotpGenerationRequest {

    /**
     * Every property here has a setter as well as a getter, so a request can be changed through
     * this interface.
     */
    void setGeneratorName(String generatorName);

    /**
     * TOTP generator name.
     */
    String getGeneratorName();

    void setChallenge(String challenge);

    /**
     * TOTP challenge.
     */
    String getChallenge();

    void setUserId(String userId);

    /**
     * User ID.
     */
    String getUserId();

    void setUserHandleType(UserHandleType userHandleType);

    /**
     * Type of user handle.
     */
    UserHandleType getUserHandleType();



    static final String __tarsusInterfaceName = "TotpGenerationRequest";
}
