package com.raltevo.android.vhbuildertools.sdkconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltevo.android.vhbuildertools.async.PromiseCallback;
import com.raltevo.android.vhbuildertools.async.Promise;
import com.raltevo.android.vhbuildertools.keypair.SdkTransportHeader;
import com.raltevo.android.vhbuildertools.sdkfactory.AuthenticationErrorImpl;
import com.ts.mobile.sdk.ActionEscapeOption;
import com.ts.mobile.sdk.AnonymousPolicyInvocationOptions;
import com.ts.mobile.sdk.AuthenticationActionParameter;
import com.ts.mobile.sdk.AuthenticationOption;
import com.ts.mobile.sdk.ApprovalPolicyInvocationOptions;
import com.ts.mobile.sdk.AuthenticateInvocationOptions;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.AuthenticationErrorRecovery;
import com.ts.mobile.sdk.AuthenticationResult;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.AuthenticatorRegistrationStatus;
import com.ts.mobile.sdk.AuthenticatorSelectionResult;
import com.ts.mobile.sdk.AuthenticatorSelectionResultType;
import com.ts.mobile.sdk.AuthenticatorSessionMode;
import com.ts.mobile.sdk.AuthenticatorType;
import com.ts.mobile.sdk.BindInvocationOptions;
import com.ts.mobile.sdk.ClientCryptoSettings;
import com.ts.mobile.sdk.CollectorType;
import com.ts.mobile.sdk.DeviceBiometricsInput;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.InvalidUserRecordRecoveryMode;
import com.ts.mobile.sdk.LogLevel;
import com.ts.mobile.sdk.MobileApprovePushRequestPayload;
import com.ts.mobile.sdk.PinInput;
import com.ts.mobile.sdk.PolicyInvocationOptions;
import com.ts.mobile.sdk.PushRequestPayload;
import com.ts.mobile.sdk.SDKConnectionSettings;
import com.ts.mobile.sdk.SuspensionContext;
import com.ts.mobile.sdk.TotpGenerationRequest;
import com.ts.mobile.sdk.TransmitSDKLogger;
import com.ts.mobile.sdk.TransmitSDKXm;
import com.ts.mobile.sdk.TransportHeader;
import com.ts.mobile.sdk.TransportProvider;
import com.ts.mobile.sdk.TransportRequest;
import com.ts.mobile.sdk.TransportResponse;
import com.ts.mobile.sdk.UIAssetsDownloadMode;
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.UserInfo;
import com.ts.mobile.sdk.VersionInfo;
import com.ts.mobile.sdkhost.TarsusHost;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Transmit SDK engine (a sign-in service that is not rebuilt here). It runs the
 * journeys the app starts - initialize, bind, authenticate, invokePolicy, logout, isBoundForUser -
 * with a PIN authenticator and the device's biometrics: it asks the app's {@link UIHandler} for a
 * PIN session, collects the PIN through it, and sends it through the app's
 * {@link TransportProvider} to the server set in the connection settings (routes under
 * /api/v2/auth/, served here by the stand-in server). A rejected PIN goes to the session's error
 * recovery (retry or fail); a bind for which the app offers no PIN session binds the device alone.
 * A policy the server marks as registering device biometrics takes the input of the app's
 * device-biometrics session (no system prompt: the device is not rebuilt; the app's session gives
 * input only when the device can authenticate) and registers them for the bound device; once
 * registered, authenticate offers them in the app's authenticator menu. Bound users and their
 * registered biometrics are kept in SharedPreferences; the session token in memory. The app's SDK host ({@link TarsusHost}) gets
 * the log level and the external logger. The host's own initialize (which verifies the engine's
 * signed XMA files against the vendor's certificate asset) is not called: this stand-in has no
 * such files and the certificate isn't part of the project.
 */
public class StandInTransmitSdk implements TransmitSDKXm {
    static final String BIND_POLICY = "bind";
    private static final String DEVICE_BIOMETRICS = "device_biometrics";
    private static final int PIN_LENGTH = 4;

    private final SharedPreferences boundUsers;
    private final SharedPreferences biometricUsers;
    private SDKConnectionSettings settings;
    private TransportProvider transport;
    private UIHandler uiHandler;
    private String sessionToken;
    private String sessionUser;
    private String pushToken;
    private final TarsusHost host;

    StandInTransmitSdk(Context context, TarsusHost host) {
        this.host = host;
        boundUsers = context.getSharedPreferences("ts_standin_bound_users", Context.MODE_PRIVATE);
        biometricUsers = context.getSharedPreferences("ts_standin_biometric_users", Context.MODE_PRIVATE);
    }

    @Override
    public Promise<Boolean, AuthenticationError> initialize() {
        Promise<Boolean, AuthenticationError> promise = new Promise<>();
        if (settings == null || transport == null || uiHandler == null) {
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.AppImplementation,
                    "connection settings, transport provider and UI handler must be set before initialize"));
        } else {
            promise.resolve(true);
        }
        return promise;
    }

    @Override
    public Promise<AuthenticationResult, AuthenticationError> bind(String userId, JSONObject requestPayload, Map<String, Object> sessionData) {
        return runPinJourney(userId, BIND_POLICY, requestPayload, sessionData, AuthenticatorSessionMode.Registration);
    }

    @Override
    public Promise<AuthenticationResult, AuthenticationError> bindWithOptions(String userId, JSONObject requestPayload, Map<String, Object> sessionData, BindInvocationOptions invocationOptions) {
        return bind(userId, requestPayload, sessionData);
    }

    /** The app calls this as authenticate(userId, policyId, ...). */
    @Override
    public Promise<AuthenticationResult, AuthenticationError> authenticate(String userId, String policyId, JSONObject requestPayload, Map<String, Object> sessionData) {
        if (!isBoundForUser(userId)) {
            Promise<AuthenticationResult, AuthenticationError> promise = new Promise<>();
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.InvalidDeviceBinding, "device is not bound for user " + userId));
            return promise;
        }
        if (biometricUsers.contains(userId)) {
            return runBiometricsJourney(userId, policyId, sessionData);
        }
        return runPinJourney(userId, policyId, requestPayload, sessionData, AuthenticatorSessionMode.Authentication);
    }

    @Override
    public Promise<AuthenticationResult, AuthenticationError> authenticateWithOptions(String userId, String policyId, JSONObject requestPayload, Map<String, Object> sessionData, AuthenticateInvocationOptions invocationOptions) {
        return authenticate(userId, policyId, requestPayload, sessionData);
    }

    @Override
    public Promise<AuthenticationResult, AuthenticationError> invokePolicy(String policyName, JSONObject policyData, Map<String, Object> sessionData) {
        final Promise<AuthenticationResult, AuthenticationError> promise = new Promise<>();
        if (sessionToken == null) {
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.SessionRequired, "no user is logged in"));
            return promise;
        }
        JSONObject body = new JSONObject();
        put(body, "policy_id", policyName);
        put(body, "params", policyData);
        send("invoke", body).addCallback(new PromiseCallback<JSONObject, AuthenticationError>() {
            @Override
            public void onComplete(JSONObject answer) {
                if (DEVICE_BIOMETRICS.equals(answer.optString("register"))) {
                    registerBiometrics(answer, sessionData, promise);
                } else {
                    promise.resolve(result(answer));
                }
            }

            @Override
            public void onReject(AuthenticationError error) {
                promise.reject(error);
            }
        });
        return promise;
    }

    @Override
    public Promise<AuthenticationResult, AuthenticationError> invokePolicyWithOptions(String policyName, JSONObject policyData, Map<String, Object> sessionData, PolicyInvocationOptions invocationOptions) {
        return invokePolicy(policyName, policyData, sessionData);
    }

    @Override
    public Promise<Boolean, AuthenticationError> logout() {
        final Promise<Boolean, AuthenticationError> promise = new Promise<>();
        if (sessionToken == null) {
            promise.resolve(true);
            return promise;
        }
        send("logout", new JSONObject()).addCallback(new PromiseCallback<JSONObject, AuthenticationError>() {
            @Override
            public void onComplete(JSONObject answer) {
                sessionToken = null;
                sessionUser = null;
                promise.resolve(true);
            }

            @Override
            public void onReject(AuthenticationError error) {
                promise.reject(error);
            }
        });
        return promise;
    }

    @Override
    public Boolean isBoundForUser(String userId) {
        return userId != null && boundUsers.contains(userId);
    }

    @Override
    public List<String> getBoundUserIds() {
        return new ArrayList<>(boundUsers.getAll().keySet());
    }

    @Override
    public List<String> getKnownUserIds() {
        return getBoundUserIds();
    }

    @Override
    public void clearAllData() {
        boundUsers.edit().clear().apply();
        biometricUsers.edit().clear().apply();
        sessionToken = null;
    }

    @Override
    public void clearDataForUser(String userId) {
        boundUsers.edit().remove(userId).apply();
        biometricUsers.edit().remove(userId).apply();
    }

    @Override
    public void setConnectionSettings(SDKConnectionSettings settings) {
        this.settings = settings;
    }

    @Override
    public void setTransportProvider(TransportProvider transport) {
        this.transport = transport;
    }

    @Override
    public void setUiHandler(UIHandler uiHandler) {
        this.uiHandler = uiHandler;
    }

    @Override
    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    // One PIN journey: controlFlowStarting, a PIN session (registration for bind), the PIN sent to
    // the server, retry or fail on a rejected PIN, controlFlowEnded. A bind for which the app offers
    // no PIN session sends none.
    private Promise<AuthenticationResult, AuthenticationError> runPinJourney(final String userId, final String policyId, final JSONObject payload,
                                                                            final Map<String, Object> sessionData, final AuthenticatorSessionMode mode) {
        final Promise<AuthenticationResult, AuthenticationError> promise = new Promise<>();
        uiHandler.controlFlowStarting(sessionData);
        final UIAuthenticatorSession<PinInput> session = uiHandler.createPinAuthSession("PIN", userId, PIN_LENGTH);
        if (session == null && BIND_POLICY.equals(policyId)) {
            JSONObject body = new JSONObject();
            put(body, "user_id", userId);
            put(body, "params", payload);
            put(body, "push_token", pushToken);
            submit(null, userId, policyId, body, sessionData, promise, null);
            return promise;
        }
        if (session == null) {
            end(promise, null, new AuthenticationErrorImpl(AuthenticationErrorCode.AppImplementation, "the UI handler offers no PIN session"), sessionData);
            return promise;
        }
        session.startSession(pinDescription(mode), mode, null, sessionData);
        askPin(session, userId, policyId, payload, sessionData, promise);
        return promise;
    }

    private void askPin(final UIAuthenticatorSession<PinInput> session, final String userId, final String policyId, final JSONObject payload,
                        final Map<String, Object> sessionData, final Promise<AuthenticationResult, AuthenticationError> promise) {
        session.promiseInput().addCallback(new PromiseCallback<InputOrControlResponse<PinInput>, Void>() {
            @Override
            public void onComplete(InputOrControlResponse<PinInput> input) {
                if (input.isControlRequest()) {
                    session.endSession();
                    uiHandler.controlFlowCancelled(sessionData);
                    promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.UserCanceled, "cancelled by the user"));
                    return;
                }
                JSONObject body = new JSONObject();
                put(body, "user_id", userId);
                put(body, "policy_id", policyId);
                put(body, "pin", input.getResponse().getPin());
                put(body, "params", payload);
                put(body, "push_token", pushToken);
                submit(session, userId, policyId, body, sessionData, promise, new Runnable() {
                    @Override
                    public void run() {
                        askPin(session, userId, policyId, payload, sessionData, promise);
                    }
                });
            }

            @Override
            public void onReject(Void unused) {
            }
        });
    }

    // Sends a journey's credential (bind or authenticate); a session's rejected input goes to its error
    // recovery when the journey can ask again (retry), else the journey fails.
    private void submit(final UIAuthenticatorSession<?> session, final String userId, final String policyId, JSONObject body,
                        final Map<String, Object> sessionData, final Promise<AuthenticationResult, AuthenticationError> promise, final Runnable retry) {
        send(BIND_POLICY.equals(policyId) ? "bind" : "authenticate", body).addCallback(new PromiseCallback<JSONObject, AuthenticationError>() {
            @Override
            public void onComplete(JSONObject answer) {
                if (BIND_POLICY.equals(policyId)) {
                    boundUsers.edit().putString(userId, answer.optString("device_id")).apply();
                    biometricUsers.edit().remove(userId).apply();
                }
                sessionToken = answer.optString("token", null);
                sessionUser = userId;
                if (session != null) session.endSession();
                end(promise, result(answer), null, sessionData);
            }

            @Override
            public void onReject(final AuthenticationError error) {
                if (session == null || retry == null || error.getErrorCode() != AuthenticationErrorCode.InvalidInput) {
                    if (session != null) session.endSession();
                    end(promise, null, error, sessionData);
                    return;
                }
                session.promiseRecoveryForError(error, Arrays.asList(AuthenticationErrorRecovery.RetryAuthenticator, AuthenticationErrorRecovery.Fail),
                        AuthenticationErrorRecovery.Fail).addCallback(new PromiseCallback<AuthenticationErrorRecovery, Void>() {
                    @Override
                    public void onComplete(AuthenticationErrorRecovery recovery) {
                        if (recovery == AuthenticationErrorRecovery.RetryAuthenticator) {
                            retry.run();
                        } else {
                            session.endSession();
                            end(promise, null, error, sessionData);
                        }
                    }

                    @Override
                    public void onReject(Void unused) {
                    }
                });
            }
        });
    }

    // The sign-on policy's menu offers the device's registered biometrics; the app's choice of them
    // takes its device-biometrics session's input, which the server checks against the bound device.
    private Promise<AuthenticationResult, AuthenticationError> runBiometricsJourney(final String userId, final String policyId,
                                                                                   final Map<String, Object> sessionData) {
        final Promise<AuthenticationResult, AuthenticationError> promise = new Promise<>();
        uiHandler.controlFlowStarting(sessionData);
        final AuthenticatorDescription biometrics = biometricsDescription(AuthenticatorSessionMode.Authentication);
        AuthenticationOption option = new AuthenticationOption() {
            public AuthenticatorDescription getAuthenticator() { return biometrics; }
            public List<AuthenticationActionParameter> getSuggestedParameters() { return Collections.emptyList(); }
        };
        uiHandler.selectAuthenticator(Collections.singletonList(option), null, sessionData).addCallback(new PromiseCallback<AuthenticatorSelectionResult, Void>() {
            @Override
            public void onComplete(AuthenticatorSelectionResult selection) {
                if (selection.getResultType() != AuthenticatorSelectionResultType.SelectAuthenticator) {
                    uiHandler.controlFlowCancelled(sessionData);
                    promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.UserCanceled, "authentication aborted"));
                    return;
                }
                final UIAuthenticatorSession<DeviceBiometricsInput> session = uiHandler.createDeviceBiometricsAuthSession("Biometrics", userId);
                session.startSession(biometrics, AuthenticatorSessionMode.Authentication, null, sessionData);
                session.promiseInput().addCallback(new PromiseCallback<InputOrControlResponse<DeviceBiometricsInput>, Void>() {
                    @Override
                    public void onComplete(InputOrControlResponse<DeviceBiometricsInput> input) {
                        if (input.isControlRequest()) {
                            session.endSession();
                            uiHandler.controlFlowCancelled(sessionData);
                            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.UserCanceled, "cancelled by the user"));
                            return;
                        }
                        JSONObject body = new JSONObject();
                        put(body, "user_id", userId);
                        put(body, "policy_id", policyId);
                        put(body, "authenticator", DEVICE_BIOMETRICS);
                        put(body, "device_id", boundUsers.getString(userId, ""));
                        submit(session, userId, policyId, body, sessionData, promise, null);
                    }

                    @Override
                    public void onReject(Void unused) {
                    }
                });
            }

            @Override
            public void onReject(Void unused) {
            }
        });
        return promise;
    }

    // The policy's registration step: the app's device-biometrics session in registration mode, then
    // the device's biometrics registered for the signed-on user.
    private void registerBiometrics(final JSONObject policyAnswer, Map<String, Object> sessionData,
                                    final Promise<AuthenticationResult, AuthenticationError> promise) {
        final String userId = sessionUser;
        final UIAuthenticatorSession<DeviceBiometricsInput> session = uiHandler.createDeviceBiometricsAuthSession("Biometrics", userId);
        session.startSession(biometricsDescription(AuthenticatorSessionMode.Registration), AuthenticatorSessionMode.Registration, null, sessionData);
        session.promiseInput().addCallback(new PromiseCallback<InputOrControlResponse<DeviceBiometricsInput>, Void>() {
            @Override
            public void onComplete(InputOrControlResponse<DeviceBiometricsInput> input) {
                if (input.isControlRequest()) {
                    session.endSession();
                    promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.UserCanceled, "cancelled by the user"));
                    return;
                }
                JSONObject body = new JSONObject();
                put(body, "authenticator", DEVICE_BIOMETRICS);
                put(body, "device_id", boundUsers.getString(userId, ""));
                send("register", body).addCallback(new PromiseCallback<JSONObject, AuthenticationError>() {
                    @Override
                    public void onComplete(JSONObject answer) {
                        biometricUsers.edit().putBoolean(userId, true).apply();
                        session.endSession();
                        promise.resolve(result(policyAnswer));
                    }

                    @Override
                    public void onReject(AuthenticationError error) {
                        session.endSession();
                        promise.reject(error);
                    }
                });
            }

            @Override
            public void onReject(Void unused) {
            }
        });
    }

    private void end(Promise<AuthenticationResult, AuthenticationError> promise, AuthenticationResult result, AuthenticationError error, Map<String, Object> sessionData) {
        uiHandler.controlFlowEnded(error, sessionData);
        if (error != null) {
            promise.reject(error);
        } else {
            promise.resolve(result);
        }
    }

    // POSTs one JSON request to <serverAddress>/api/v2/auth/<route>; a 2xx answer resolves with its
    // JSON, 401 rejects as InvalidInput, any other status with the server's error_code.
    private Promise<JSONObject, AuthenticationError> send(String route, JSONObject body) {
        final Promise<JSONObject, AuthenticationError> promise = new Promise<>();
        TransportRequest request = new TransportRequest() {
        };
        request.setMethod("POST");
        request.setUrl(settings.getServerAddress() + "/api/v2/auth/" + route + "?aid=" + settings.getAppId());
        request.setBodyJson(body.toString());
        List<TransportHeader> headers = new ArrayList<>();
        if (settings.getTokenName() != null) {
            headers.add(header("Authorization", "TSToken " + settings.getToken() + "; tid=" + settings.getTokenName()));
        }
        if (sessionToken != null) {
            headers.add(header("X-TS-Session", sessionToken));
        }
        request.setHeaders(headers);
        transport.sendRequest(request).addCallback(new PromiseCallback<TransportResponse, AuthenticationError>() {
            @Override
            public void onComplete(TransportResponse response) {
                JSONObject answer;
                try {
                    answer = new JSONObject(response.getBodyJson() == null ? "{}" : response.getBodyJson());
                } catch (JSONException e) {
                    promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Communication, "unreadable server answer"));
                    return;
                }
                int status = response.getStatus();
                if (status >= 200 && status < 300) {
                    promise.resolve(answer);
                } else if (status == 401) {
                    promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.InvalidInput, answer.optString("error_message", "invalid input")));
                } else {
                    AuthenticationErrorCode code;
                    try {
                        code = AuthenticationErrorCode.valueOf(answer.optString("error_code"));
                    } catch (IllegalArgumentException e) {
                        code = AuthenticationErrorCode.Communication;
                    }
                    promise.reject(new AuthenticationErrorImpl(code, answer.optString("error_message", "server answered " + status)));
                }
            }

            @Override
            public void onReject(AuthenticationError error) {
                promise.reject(error);
            }
        });
        return promise;
    }

    private static TransportHeader header(String name, String value) {
        TransportHeader header = new SdkTransportHeader();
        header.setName(name);
        header.setValue(value);
        return header;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static AuthenticationResult result(final JSONObject answer) {
        return new AuthenticationResult() {
            @Override
            public JSONObject getData() {
                return answer.optJSONObject("data");
            }

            @Override
            public String getDeviceId() {
                return answer.optString("device_id", null);
            }

            @Override
            public String getToken() {
                return answer.optString("token", null);
            }
        };
    }

    private static AuthenticatorDescription pinDescription(final AuthenticatorSessionMode mode) {
        return description("pin", "PIN", AuthenticatorType.Pincode, mode);
    }

    private static AuthenticatorDescription biometricsDescription(final AuthenticatorSessionMode mode) {
        return description(DEVICE_BIOMETRICS, "Device biometrics", null, mode);
    }

    private static AuthenticatorDescription description(final String id, final String name, final AuthenticatorType type,
                                                       final AuthenticatorSessionMode mode) {
        return new AuthenticatorDescription() {
            public String getAuthenticatorId() { return id; }
            public ActionEscapeOption getCredentialRecoveryEscapeOption() { return null; }
            public Boolean getDefaultAuthenticator() { return true; }
            public Boolean getEnabled() { return true; }
            public Boolean getExpired() { return false; }
            public Boolean getLocked() { return false; }
            public String getName() { return name; }
            public Boolean getRegistered() { return mode == AuthenticatorSessionMode.Authentication; }
            public AuthenticatorRegistrationStatus getRegistrationStatus() {
                return mode == AuthenticatorSessionMode.Authentication ? AuthenticatorRegistrationStatus.Registered : AuthenticatorRegistrationStatus.Unregistered;
            }
            public Boolean getSupportedOnDevice() { return true; }
            public AuthenticatorType getType() { return type; }
        };
    }

    // The journeys below are not offered by this stand-in: they answer "unavailable".

    private static <T> Promise<T, AuthenticationError> unavailable() {
        Promise<T, AuthenticationError> promise = new Promise<>();
        promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.AppImplementation, "not available in the stand-in engine"));
        return promise;
    }

    @Override
    public void cancelCurrentRunningControlFlow() {
    }

    @Override
    public Promise<String, AuthenticationError> generateDebugPinForControlFlow(Map<String, Object> sessionData) {
        return unavailable();
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        return null;
    }

    @Override
    public List<UserInfo> getUsersInfo() {
        return Collections.emptyList();
    }

    @Override
    public VersionInfo getVersionInfo() {
        return null;
    }

    @Override
    public void installPlugin(String pluginName, JSONObject pluginConfig) {
    }

    @Override
    public Promise<AuthenticationResult, AuthenticationError> invokeAnonymousPolicy(String policyName, JSONObject policyData, Map<String, Object> sessionData) {
        return unavailable();
    }

    @Override
    public Promise<AuthenticationResult, AuthenticationError> invokeAnonymousPolicyWithInlineInvokeResponse(JSONObject inlinePolicyResponse, Map<String, Object> sessionData) {
        return unavailable();
    }

    @Override
    public Promise<AuthenticationResult, AuthenticationError> invokeAnonymousPolicyWithOptions(String policyName, JSONObject policyData, Map<String, Object> sessionData, AnonymousPolicyInvocationOptions invocationOptions) {
        return unavailable();
    }

    @Override
    public Boolean isTotpProvisionedForUser(String userId, String authenticatorId) {
        return false;
    }

    @Override
    public PushRequestPayload pushRequestPayloadFromJSON(JSONObject payload) {
        return null;
    }

    @Override
    public Promise<Boolean, AuthenticationError> resetCurrentSession() {
        sessionToken = null;
        Promise<Boolean, AuthenticationError> promise = new Promise<>();
        promise.resolve(true);
        return promise;
    }

    @Override
    public Promise<AuthenticationResult, AuthenticationError> resumeSuspendedControlFlow(SuspensionContext suspensionContext, JSONObject responsePayload, Map<String, Object> sessionData) {
        return unavailable();
    }

    @Override
    public void setClientApiLevel(Integer apiLevel) {
    }

    @Override
    public void setClientCryptoSettings(ClientCryptoSettings settings) {
    }

    @Override
    public void setEnabledCollectors(List<CollectorType> enabledCollectors) {
    }

    @Override
    public void setExternalLogger(TransmitSDKLogger externalLogger) {
        host.setExternalLogger(externalLogger);
    }

    @Override
    public void setInvalidUserRecordRecoveryMode(InvalidUserRecordRecoveryMode mode) {
    }

    @Override
    public Promise<Boolean, AuthenticationError> setLocale(String locale) {
        Promise<Boolean, AuthenticationError> promise = new Promise<>();
        promise.resolve(true);
        return promise;
    }

    @Override
    public void setLogLevel(LogLevel logLevel) {
        host.setLogLevel(logLevel);
    }

    @Override
    public void setUiAssetsDownloadMode(UIAssetsDownloadMode mode) {
    }

    @Override
    public Promise<Boolean, AuthenticationError> startApprovalsSessionForCurrentSession(Map<String, Object> sessionData) {
        return unavailable();
    }

    @Override
    public Promise<Boolean, AuthenticationError> startApprovalsSessionForPushedRequest(MobileApprovePushRequestPayload requestPayload, Map<String, Object> sessionData) {
        return unavailable();
    }

    @Override
    public Promise<Boolean, AuthenticationError> startApprovalsSessionForPushedRequestWithOptions(MobileApprovePushRequestPayload requestPayload, Map<String, Object> sessionData, ApprovalPolicyInvocationOptions invocationOptions) {
        return unavailable();
    }

    @Override
    public Promise<Boolean, AuthenticationError> startAuthenticationConfiguration(Map<String, Object> sessionData) {
        return unavailable();
    }

    @Override
    public Promise<Boolean, AuthenticationError> startAuthenticationConfigurationWithToken(String token, Map<String, Object> sessionData) {
        return unavailable();
    }

    @Override
    public Promise<Boolean, AuthenticationError> startDeviceManagementSession(Map<String, Object> sessionData) {
        return unavailable();
    }

    @Override
    public Promise<Boolean, AuthenticationError> startTotpSessionForUser(String userId, Boolean includeAuthenticationToken, String authenticatorId, Map<String, Object> sessionData) {
        return unavailable();
    }

    @Override
    public Promise<Boolean, AuthenticationError> startTotpSessionWithRequest(TotpGenerationRequest request, Map<String, Object> sessionData) {
        return unavailable();
    }

    @Override
    public TotpGenerationRequest totpGenerationRequestForUserFromCanonicalString(String userId, String canonicalString) throws AuthenticationError {
        throw new AuthenticationErrorImpl(AuthenticationErrorCode.AppImplementation, "not available in the stand-in engine");
    }
}
