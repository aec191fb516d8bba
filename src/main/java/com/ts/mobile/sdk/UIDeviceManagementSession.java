/*
 * UI contract for managing a user's devices. The session is started with management services and
 * context, then receives the list of devices to show.
 */
package com.ts.mobile.sdk;

import java.util.List;
import java.util.Map;

public interface UIDeviceManagementSession {
    String __tarsusInterfaceName = "UIDeviceManagementSession";

    void endSession();

    void setSessionDevicesList(List<ManagedDevice> devices);

    void startSession(DeviceManagementSessionServices services, PolicyAction policyAction, Map<String, Object> sessionData);

}
