/*
 * Target-based session for mobile approval. The SDK also reports the target devices the approval
 * was created for and an OTP for the device.
 */
package com.ts.mobile.sdk;

import java.util.List;

public interface UIAuthenticatorSessionMobileApprove extends UIAuthenticatorSessionTargetBased<MobileApproveInput, MobileApproveTarget> {
    String __tarsusInterfaceName = "UIAuthenticatorSessionMobileApprove";

    void setCreatedApprovalInfo(List<MobileApproveTarget> targetDevices, MobileApproveOtp deviceOtp);

}
