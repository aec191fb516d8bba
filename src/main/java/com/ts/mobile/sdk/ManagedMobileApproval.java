package com.ts.mobile.sdk;

/**
 * One approval in an approvals session.
 */
public interface ManagedMobileApproval {
    String __tarsusInterfaceName = "ManagedMobileApproval";
}
