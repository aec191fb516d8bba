/*
 * UI contract for an approvals session. The app receives the management services, the policy
 * action and the session data at start, then gets the list of approvals to display.
 */
package com.ts.mobile.sdk;

import java.util.List;
import java.util.Map;

public interface UIApprovalsSession {
    String __tarsusInterfaceName = "UIApprovalsSession";

    void endSession();

    void setSessionApprovalsList(List<ManagedMobileApproval> approvals);

    void startSession(ApprovalManagementSessionServices services, PolicyAction policyAction, Map<String, Object> sessionData);

}
