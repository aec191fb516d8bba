package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.TotpInputCodeSubmission;

/**
 * Implementation of TotpInputCodeSubmission.
 */
public class TotpInputCodeSubmissionFactory extends TotpInputCodeSubmission {

    /**
     * Factory function to create a TotpInputCodeSubmissionFactory instance.
     *
     * @param code The code string.
     *
     * @return TotpInputCodeSubmission instance
     */
    public static TotpInputCodeSubmission create(final String code) {
        // The instance returned is this factory class; the code string is stored without checking
        // its length or its characters.
        final TotpInputCodeSubmission totpInputCodeSubmission = new TotpInputCodeSubmissionFactory();
        totpInputCodeSubmission.setCode(code);
        return totpInputCodeSubmission;
    }
}
