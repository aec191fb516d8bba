/*
 * Abstract TOTP input that holds a submitted code as a mutable string. Because the class is
 * abstract, instances come from createTotpCodeSubmission, which delegates to
 * TotpInputCodeSubmissionFactory.
 */
package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.TotpInputCodeSubmissionFactory;

public abstract class TotpInputCodeSubmission extends TotpInput {
    public static String __tarsusInterfaceName = "TotpInputCodeSubmission";
    private String mCode;
    public static TotpInputCodeSubmission createTotpCodeSubmission(String code) {
        return TotpInputCodeSubmissionFactory.create(code);
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

}
