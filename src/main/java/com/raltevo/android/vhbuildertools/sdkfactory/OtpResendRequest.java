/*
 * Builds a new OTP resend request for the SDK through a static factory.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.OtpInputRequestResend;

public class OtpResendRequest extends OtpInputRequestResend {
    public static OtpInputRequestResend create() {
        return new OtpResendRequest();
    }
}
