package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.TotpChallengeInput;

/**
 * Implementation of TotpChallengeInput.
 */
public class TotpChallengeInputFactory extends TotpChallengeInput {

    /**
     * Factory function to create a TotpChallengeInputFactory instance.
     *
     * @param challenge The challenge string.
     *
     * @return TotpChallengeInput instance
     */
    public static TotpChallengeInput create(final String challenge) {
        // The instance returned is this factory class, carrying only the challenge string as
        // given.
        final TotpChallengeInput totpChallengeInput = new TotpChallengeInputFactory();
        totpChallengeInput.setChallenge(challenge);
        return totpChallengeInput;
    }
}
