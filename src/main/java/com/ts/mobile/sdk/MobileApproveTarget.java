package com.ts.mobile.sdk;

/**
 * A device that can approve a mobile-approve request.
 */
public interface MobileApproveTarget extends AuthenticatorTarget {
    String __tarsusInterfaceName = "MobileApproveTarget";
}
