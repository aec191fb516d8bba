/*
 * Holds the code string for a TOTP challenge, created through TotpChallengeInputFactory by create
 * and read back with getChallenge.
 */
package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.TotpChallengeInputFactory;

/**
 * Input for a TOTP challenge.
 */
public abstract class TotpChallengeInput extends InputResponseType {

    public static TotpChallengeInput create(String generatedCode) {

        return TotpChallengeInputFactory.create(generatedCode);

    }
    /**
     * The TOTP challenge.
     */
    public String getChallenge() {
        return mChallenge;
    }

    public void setChallenge(String value) {
        mChallenge = value;
    }

    /**
     * A single mutable string: setChallenge overwrites it without any check on its content.
     */
    private String mChallenge;

    public static String __tarsusInterfaceName = "TotpChallengeInput";

}
