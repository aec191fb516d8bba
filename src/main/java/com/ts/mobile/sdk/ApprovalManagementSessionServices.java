package com.ts.mobile.sdk;

/**
 * Services an approvals session calls back.
 */
public interface ApprovalManagementSessionServices {
    String __tarsusInterfaceName = "ApprovalManagementSessionServices";
}
