/*
 * Target-based session for OTP that also receives the generated OTP's format and target.
 */
package com.ts.mobile.sdk;

public interface UIAuthenticatorSessionOtp extends UIAuthenticatorSessionTargetBased<OtpInput, OtpTarget> {
    String __tarsusInterfaceName = "UIAuthenticatorSessionOtp";

    void setGeneratedOtp(OtpFormat format, OtpTarget otp);

}
