package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.async.Promise;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// The client public facing interface
public interface TransmitSDKXm {
    /**
     * Instance returned by TransmitSDK.getInstance. Most calls here are asynchronous and reject
     * with AuthenticationError.
     */
    String __tarsusInterfaceName = "TransmitSDKXm";

    /**
     * Used to trigger authentication
     */
    Promise<AuthenticationResult, AuthenticationError> authenticate(String policyName, String userId, JSONObject requestPayload, Map<String, Object> sessionData);

    /**
     * Used to trigger authentication by specifying invocation options
     */
    Promise<AuthenticationResult, AuthenticationError> authenticateWithOptions(String policyName, String userId, JSONObject requestPayload, Map<String, Object> sessionData, AuthenticateInvocationOptions invocationOptions);

    /**
     * Used to trigger authentication by calling a generic bind flow policy
     */
    Promise<AuthenticationResult, AuthenticationError> bind(String userId, JSONObject requestPayload, Map<String, Object> sessionData);

    /**
     * Used to trigger authentication by calling a generic bind flow policy, while passing allowed invocation options
     */
    Promise<AuthenticationResult, AuthenticationError> bindWithOptions(String userId, JSONObject requestPayload, Map<String, Object> sessionData, BindInvocationOptions invocationOptions);

    /**
     * Used to cancel a runnning flow
     */
    void cancelCurrentRunningControlFlow();

    /**
     * Unlike most calls here, failures are thrown directly rather than through a Promise.
     */
    void clearAllData() throws AuthenticationError;

    /**
     * Per-user variant of clearAllData; failures are likewise thrown, not delivered through a
     * Promise.
     */
    void clearDataForUser(String userId) throws AuthenticationError;

    /**
     * Used to generate a debug pin for a running control flow
     */
    Promise<String, AuthenticationError> generateDebugPinForControlFlow(Map<String, Object> sessionData);

    /**
     * Deprecated, so new code should avoid it.
     */
    @Deprecated
    List<String> getBoundUserIds();

    /**
     * Deprecated, like getBoundUserIds.
     */
    @Deprecated
    List<String> getKnownUserIds();

    /**
     * Synchronous lookup of one user's record by id.
     */
    UserInfo getUserInfo(String userId);

    /**
     * Synchronous list of UserInfo records.
     */
    List<UserInfo> getUsersInfo();

    /**
     * Reports the API level, platform name and versions; see VersionInfo.
     */
    VersionInfo getVersionInfo();

    /**
     * Used to initialize the SDK
     */
    Promise<Boolean, AuthenticationError> initialize();

    /**
     * Used to induct SDK Plugins
     */
    void installPlugin(String pluginName, JSONObject pluginConfig);

    /**
     * Used to invoke Anonymous Policy
     */
    Promise<AuthenticationResult, AuthenticationError> invokeAnonymousPolicy(String policyName, JSONObject policyData, Map<String, Object> sessionData);

    /**
     * Used to initiate a Policy using Inline Policy
     */
    Promise<AuthenticationResult, AuthenticationError> invokeAnonymousPolicyWithInlineInvokeResponse(JSONObject inlinePolicyResponse, Map<String, Object> sessionData);

    /**
     * Used to invoke Anonymous Policy using invocation option
     */
    Promise<AuthenticationResult, AuthenticationError> invokeAnonymousPolicyWithOptions(String policyName, JSONObject policyData, Map<String, Object> sessionData, AnonymousPolicyInvocationOptions invocationOptions);

    /**
     * Used to invoke a user Policy
     */
    Promise<AuthenticationResult, AuthenticationError> invokePolicy(String policyName, JSONObject policyData, Map<String, Object> sessionData);

    /**
     * Used to invoke a user Policy using invocation option
     */
    Promise<AuthenticationResult, AuthenticationError> invokePolicyWithOptions(String policyName, JSONObject policyData, Map<String, Object> sessionData, PolicyInvocationOptions invocationOptions);

    /**
     * Returns a boxed Boolean, so check it before unboxing; a null would throw
     * NullPointerException.
     */
    Boolean isBoundForUser(String userId);

    /**
     * Checks the authenticator named by authenticatorId for this user. The boxed Boolean needs the
     * same null care.
     */
    Boolean isTotpProvisionedForUser(String userId, String authenticatorId);

    /**
     * Used to logout from the current session
     */
    Promise<Boolean, AuthenticationError> logout();

    /**
     * Converts push payload JSON into a typed PushRequestPayload synchronously.
     */
    PushRequestPayload pushRequestPayloadFromJSON(JSONObject payload);

    /**
     * Used to reset a current running session
     */
    Promise<Boolean, AuthenticationError> resetCurrentSession();

    /**
     * Used to resume a suspend control flow
     */
    Promise<AuthenticationResult, AuthenticationError> resumeSuspendedControlFlow(SuspensionContext suspensionContext, JSONObject responsePayload, Map<String, Object> sessionData);

    /**
     * Takes a boxed Integer, so a null is possible at the type level.
     */
    void setClientApiLevel(Integer apiLevel);

    void setClientCryptoSettings(ClientCryptoSettings settings);

    /**
     * Used to set the connection settings for the SDK
     */
    void setConnectionSettings(SDKConnectionSettings settings);

    /**
     * The list of CollectorType values to enable.
     */
    void setEnabledCollectors(List<CollectorType> enabledCollectors);

    /**
     * Routes SDK log events to the given TransmitSDKLogger.
     */
    void setExternalLogger(TransmitSDKLogger externalLogger);

    void setInvalidUserRecordRecoveryMode(InvalidUserRecordRecoveryMode mode);

    /**
     * Used to set the locale to be used for localization purposes
     */
    Promise<Boolean, AuthenticationError> setLocale(String locale);

    /**
     * Sets the LogLevel used for SDK logging.
     */
    void setLogLevel(LogLevel logLevel);

    void setPushToken(String pushToken);

    /**
     * This provider's sendRequest receives TransportRequest objects and resolves with a
     * TransportResponse.
     */
    void setTransportProvider(TransportProvider transport);

    /**
     * Accepts Disable or DownloadOnInit; see UIAssetsDownloadMode.
     */
    void setUiAssetsDownloadMode(UIAssetsDownloadMode mode);

    /**
     * Used to set the UIHandler that handles the UI operations
     */
    void setUiHandler(UIHandler uiHandler) throws AuthenticationError;

    /**
     * Used to start approvals session for current user
     */
    Promise<Boolean, AuthenticationError> startApprovalsSessionForCurrentSession(Map<String, Object> sessionData);

    /**
     * Used to start approvals session for a pushed approval request
     */
    Promise<Boolean, AuthenticationError> startApprovalsSessionForPushedRequest(MobileApprovePushRequestPayload requestPayload, Map<String, Object> sessionData);

    /**
     * Used to Start approvals session for a pushed approval request using invocation option
     */
    Promise<Boolean, AuthenticationError> startApprovalsSessionForPushedRequestWithOptions(MobileApprovePushRequestPayload requestPayload, Map<String, Object> sessionData, ApprovalPolicyInvocationOptions invocationOptions);

    /**
     * Used to strart authentication configuration session for current user
     */
    Promise<Boolean, AuthenticationError> startAuthenticationConfiguration(Map<String, Object> sessionData);

    /**
     * Used to strart authentication configuration session for current user using Token
     */
    Promise<Boolean, AuthenticationError> startAuthenticationConfigurationWithToken(String token, Map<String, Object> sessionData);

    /**
     * Used to start management session for managing user devices
     */
    Promise<Boolean, AuthenticationError> startDeviceManagementSession(Map<String, Object> sessionData);

    /**
     * includeAuthenticationToken is a boxed Boolean. authenticatorId selects which TOTP
     * authenticator the session uses.
     */
    Promise<Boolean, AuthenticationError> startTotpSessionForUser(String userId, Boolean includeAuthenticationToken, String authenticatorId, Map<String, Object> sessionData);

    /**
     * Same session start, driven by a request object, such as one from
     * totpGenerationRequestForUserFromCanonicalString.
     */
    Promise<Boolean, AuthenticationError> startTotpSessionWithRequest(TotpGenerationRequest request, Map<String, Object> sessionData);

    /**
     * Builds a TotpGenerationRequest from a canonical string. Failures are thrown synchronously as
     * AuthenticationError.
     */
    TotpGenerationRequest totpGenerationRequestForUserFromCanonicalString(String userId, String canonicalString) throws AuthenticationError;

}
