/*
 * Contract the app implements so the SDK can drive all user interaction during a control flow. The
 * SDK reports when flows and policy actions start, end or are cancelled. It asks for one-off
 * decisions through methods that return promises. For each authenticator or session kind it calls
 * a create method and then drives the session object returned. Every promise declared here has
 * Void as its error type.
 */
package com.ts.mobile.sdk;

import android.content.Intent;

import com.raltevo.android.vhbuildertools.async.Promise;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface UIHandler {
    String __tarsusInterfaceName = "UIHandler";

    /**
     * Action-level counterpart of controlFlowEnded: it receives the PolicyAction that ended
     * together with an AuthenticationError argument.
     */
    void controlFlowActionEnded(AuthenticationError error, PolicyAction policyAction, Map<String, Object> sessionData);

    void controlFlowActionStarting(PolicyAction policyAction, Map<String, Object> sessionData);

    /**
     * Called when a control flow is cancelled
     */
    void controlFlowCancelled(Map<String, Object> sessionData);

    void controlFlowEnded(AuthenticationError error, Map<String, Object> sessionData);

    void controlFlowStarting(Map<String, Object> sessionData);

    /**
     * The app picks one of availableRequests for the session being cancelled. The session is typed
     * with the InputResponseType bound, so any authenticator session can be passed.
     */
    Promise<ControlRequest, Void> controlOptionForCancellationRequestInSession(List<ControlRequestType> availableRequests, UIAuthenticatorSession<InputResponseType> authSession);

    UIApprovalsSession createApprovalsSession(String descriptor);

    UIAuthenticationConfigurationSession createAuthenticationConfigurationSession(String descriptor);

    UIAuthenticatorSession<DeviceBiometricsInput> createDeviceBiometricsAuthSession(String descriptor, String authenticatorType);

    UIDeviceManagementSession createDeviceManagementSession(String descriptor);

    UIMultiInputAuthenticationSession<CameraInputResponse, CameraAcquisitionStepDescription> createFaceAuthSession(String descriptor, String authenticatorType);

    UIAuthenticatorSession<Fido2InputResponse> createFido2AuthSession(String descriptor, String authenticatorType);

    UIAuthenticatorSession<FingerprintInput> createFingerprintAuthSession(String descriptor, String authenticatorType);

    /**
     * Takes a fingerprint-typed session, such as one returned by createFingerprintAuthSession, and
     * returns a controller for its prompt.
     */
    FingerprintPromptController createFingerprintPromptController(UIAuthenticatorSession<FingerprintInput> authSession);

    UIFormSession createFormSession(String descriptor, JSONObject formDetails);

    UIAuthenticatorSessionMobileApprove createMobileApproveAuthSession(String descriptor, String authenticatorType, String description);

    UIAuthenticatorSession<NativeFaceInput> createNativeFaceAuthSession(String descriptor, String authenticatorType);

    UIAuthenticatorSessionOtp createOtpAuthSession(String descriptor, String authenticatorType, List<OtpTarget> targets, OtpTarget defaultTarget);

    UIAuthenticatorSession<PasswordInput> createPasswordAuthSession(String descriptor, String authenticatorType);

    UIAuthenticatorSession<PatternInput> createPatternAuthSession(String descriptor, String authenticatorType, Integer gridWidth, Integer gridHeight);

    /**
     * digitCount tells the PIN session how many digits to collect.
     */
    UIAuthenticatorSession<PinInput> createPinAuthSession(String descriptor, String authenticatorType, Integer digitCount);

    /**
     * A placeholder session's content is all given here as text: a header, a body, and labels for
     * back and next.
     */
    UIAuthenticatorSession<PlaceholderInputResponse> createPlaceholderAuthSession(String descriptor, String authenticatorType, String header, String body, String backMessage, String nextMessage);

    UIPromotionSession createRegistrationPromotionSession(String descriptor, PolicyAction policyAction);

    ScanQrSession createScanQrSession(PolicyAction policyAction, Map<String, Object> sessionData);

    UIMultiInputAuthenticationSession<SecurityQuestionInputResponse, SecurityQuestionStepDescription> createSecurityQuestionAuthSession(String descriptor, String authenticatorType);

    UITicketWaitSession createTicketWaitSession(PolicyAction policyAction, Map<String, Object> sessionData);

    UIAuthenticatorSessionTotp createTotpAuthSession(String descriptor, String authenticatorType);

    UITotpGenerationSession createTotpGenerationSession(String descriptor, String authenticatorType);

    UIMultiInputAuthenticationSession<AudioInputResponse, AudioAcquisitionStepDescription> createVoiceAuthSession(String descriptor, String authenticatorType);

    /**
     * Closes the indicator that startActivityIndicator opened for the same policy action and
     * session data.
     */
    void endActivityIndicator(PolicyAction policyAction, Map<String, Object> sessionData);

    Promise<ConfirmationInput, Void> getConfirmationInput(String title, String description, String positiveOption, String negativeOption, PolicyAction policyAction, Map<String, Object> sessionData);

    /**
     * Single-button variant of getConfirmationInput: it takes only a positive option and no
     * negative one.
     */
    Promise<ConfirmationInput, Void> getInformationResponse(String title, String description, String positiveOption, PolicyAction policyAction, Map<String, Object> sessionData);

    Promise<UnregistrationInput, Void> handleAuthenticatorUnregistration(AuthenticatorDescription authenticatorDescription, Boolean deviceUnregistration, PolicyAction policyAction, Map<String, Object> sessionData);

    /**
     * Redirect details arrive as a type, a URL, an HTTP method and form parameters; the app
     * answers with a RedirectInput.
     */
    Promise<RedirectInput, Void> handlePolicyRedirect(RedirectType redirectType, String redirectUrl, String redirectMethod, JSONObject redirectFormParameters, Map<String, Object> sessionData);

    Promise<ConfirmationInput, Void> handlePolicyRejection(String allowSound, String failureSound, String backupAuthenticator, JSONObject result, PolicyAction policyAction, Map<String, Object> sessionData);

    Promise<Boolean, Void> localAuthenticatorInvalidated(AuthenticatorDescription invalidatedAuthenticator, Map<String, Object> sessionData);

    /**
     * Declared to throw JSONException, so an implementation may fail synchronously while reading
     * jsonData instead of through the returned promise.
     */
    Promise<JsonDataProcessingResult, Void> processJsonData(JSONObject jsonData, PolicyAction policyAction, Map<String, Object> sessionData) throws JSONException;

    Promise<AuthenticatorSelectionResult, Void> selectAuthenticator(List<AuthenticationOption> authenticationOptions, PolicyAction policyAction, Map<String, Object> sessionData);

    /**
     * Called with the failing authenticator and its live session. The app must resolve with one of
     * availableActions.
     */
    Promise<AuthenticatorFallbackAction, Void> selectAuthenticatorFallbackAction(List<AuthenticatorFallbackAction> availableActions, AuthenticatorDescription failingAuthenticator, UIAuthenticatorSession<InputResponseType> authSession, PolicyAction policyAction, Map<String, Object> sessionData);

    /**
     * Lets the app decide whether disabled authenticators appear in the selection menu.
     */
    Boolean shouldIncludeDisabledAuthenticatorsInMenu(PolicyAction policyAction, Map<String, Object> sessionData);

    /**
     * The SDK hands the app an Intent plus a StartActivityReason and leaves the actual launch to
     * the app.
     */
    void startActivity(Intent intentToLaunch, StartActivityReason reason, PolicyAction policyAction, Map<String, Object> sessionData);

    void startActivityIndicator(PolicyAction policyAction, Map<String, Object> sessionData);

}
