package com.gallazo.authentication.transmit

import android.util.Log
import com.raltevo.android.vhbuildertools.async.Promise as c
import com.ts.mobile.sdk.AudioAcquisitionStepDescription
import com.ts.mobile.sdk.AudioInputResponse
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.mobile.sdk.AuthenticatorFallbackAction
import com.ts.mobile.sdk.CameraAcquisitionStepDescription
import com.ts.mobile.sdk.CameraInputResponse
import com.ts.mobile.sdk.ConfirmationInput
import com.ts.mobile.sdk.Fido2InputResponse
import com.ts.mobile.sdk.FingerprintInput
import com.ts.mobile.sdk.FingerprintPromptController
import com.ts.mobile.sdk.InputResponseType
import com.ts.mobile.sdk.NativeFaceInput
import com.ts.mobile.sdk.OtpTarget
import com.ts.mobile.sdk.PasswordInput
import com.ts.mobile.sdk.PatternInput
import com.ts.mobile.sdk.PinInput
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.RedirectInput
import com.ts.mobile.sdk.RedirectType
import com.ts.mobile.sdk.ScanQrSession
import com.ts.mobile.sdk.SecurityQuestionInputResponse
import com.ts.mobile.sdk.SecurityQuestionStepDescription
import com.ts.mobile.sdk.UIApprovalsSession
import com.ts.mobile.sdk.UIAuthenticationConfigurationSession
import com.ts.mobile.sdk.UIAuthenticatorSession
import com.ts.mobile.sdk.UIAuthenticatorSessionMobileApprove
import com.ts.mobile.sdk.UIAuthenticatorSessionOtp
import com.ts.mobile.sdk.UIAuthenticatorSessionTotp
import com.ts.mobile.sdk.UIDeviceManagementSession
import com.ts.mobile.sdk.UIFormSession
import com.ts.mobile.sdk.UIHandler
import com.ts.mobile.sdk.UIMultiInputAuthenticationSession
import com.ts.mobile.sdk.UIPromotionSession
import com.ts.mobile.sdk.UITicketWaitSession
import com.ts.mobile.sdk.UITotpGenerationSession
import com.ts.mobile.sdk.UnregistrationInput
import org.json.JSONObject

/**
 * Every callback here has a do-nothing default. Session factories and prompts log their own name
 * and return null, and lifecycle hooks only log. A subclass overrides just the flows it supports.
 * Nothing in this class keeps state between calls, so calls may come in any order.
 */
abstract class DefaultUIHandler : UIHandler {
    /**
     * Taken from the declared class, not the runtime one. Log lines written by these defaults
     * carry this class's name even when the instance is a subclass, and a subclass's own private
     * tag does not change that.
     */
    private val tag = DefaultUIHandler::class.simpleName

    /**
     * Create a new authentication session with a pattern authenticator.
     *
     * @param title A title to display in the authentication UI.
     * @param username The user name.
     * @param gridWidth The number of points horizontally in the pattern.
     * @param gridHeight The number of points vertically in the pattern.
     * @return A new authentication session object, null by default.
     */
    open fun buildPatternAuthSession(
        title: String,
        username: String,
        gridWidth: Int,
        gridHeight: Int,
    ): UIAuthenticatorSession<PatternInput>? {
        // The message uses the interface method name because createPatternAuthSession forwards
        // here and writes no log of its own. One call therefore gives one log line.
        Log.v(tag, "createPatternAuthSession")
        // Null is the default for every session factory in this class, and the nullable return
        // type makes callers handle it. Overriding this builder is enough to supply a pattern
        // session, since the interface entry point only forwards. The grid sizes are not checked,
        // so zero or negative values pass through.
        return null
    }

    /**
     * Create a new authentication session with a PIN authenticator.
     *
     * @param title A title to display in the authentication UI.
     * @param username The user name.
     * @param pinLength The number of digits in the PIN code.
     * @return A new authentication session object, null by default.
     */
    open fun buildPinAuthSession(
        title: String,
        username: String,
        pinLength: Int
    ): UIAuthenticatorSession<PinInput>? {
        // This is logged under the interface name for the same reason as the pattern builder. The
        // PIN length is not checked.
        Log.v(tag, "createPinAuthSession")
        // A subclass supplies a PIN session by overriding this builder rather than
        // createPinAuthSession.
        return null
    }


    /**
     * Handle the deletion of an authenticator on the server.
     *
     * @param authenticatorDescription Information about the authenticator.
     * @param isPlaceholder Whether the authenticator is a placeholder authenticator or not.
     * @param actionContext The data for the action which triggered the authenticator unregistration. May be null.
     * @param clientContext Custom client-provided data. May be null.
     * @return A promise already resolved with an UnregistrationInput.
     */
    open fun buildUnregistrationSession(
        authenticatorDescription: AuthenticatorDescription,
        isPlaceholder: Boolean,
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?,
    ): c<UnregistrationInput, Void> {
        // This is logged under the interface method name, which forwards here unchanged.
        Log.v(tag, "handleAuthenticatorUnregistration")
        val completion = c<UnregistrationInput, Void>()
        // The result is filled in before returning, with UnregistrationInput.create(0). The
        // default never shows UI or waits on the user, and no parameter affects it, whether or not
        // the authenticator is a placeholder.
        completion.resolve(UnregistrationInput.create(0))
        // Unlike the session builders, this never returns null, because
        // handleAuthenticatorUnregistration declares a non-null result. An override must keep
        // that.
        return completion
    }

    /**
     * Handle completion of an action.
     *
     * @param error The error that occurred, if any. May be null.
     * @param actionContext The data for the action which triggered the control flow. May be null.
     * @param clientContext Custom client-provided data. May be null.
     */
    override fun controlFlowActionEnded(
        error: AuthenticationError?,
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ) {
        // Only the event name is logged. The error, if any, is neither logged nor rethrown here.
        Log.v(tag, "controlFlowActionEnded")
    }

    /**
     * Handle starting an action.
     *
     * @param actionContext The data for the action which triggered the control flow. May be null.
     * @param clientContext Custom client-provided data. May be null.
     */
    override fun controlFlowActionStarting(
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ) {
        // This is paired with controlFlowActionEnded. The default keeps no count, so an unmatched
        // start or end changes nothing.
        Log.v(tag, "controlFlowActionStarting")
    }

    /**
     * Handle cancellation of a user flow.
     *
     * @param clientContext Custom client-provided data. May be null.
     */
    override fun controlFlowCancelled(clientContext: Map<String, Any>?) {
        // Cancellation leaves nothing to undo, since the defaults hold no state.
        Log.v(tag, "controlFlowCancelled")
    }

    /**
     * Handle completion of a user flow.
     *
     * @param error The error that occurred, if any. May be null.
     * @param clientContext Custom client-provided data. May be null
     */
    override fun controlFlowEnded(
        error: AuthenticationError?,
        clientContext: Map<String, Any>?
    ) {
        // As with the action-level end, the error is not inspected.
        Log.v(tag, "controlFlowEnded")
    }

    /**
     * Handle starting a user flow.
     *
     * @param clientContext Any custom client-provided data. May be null.
     */
    override fun controlFlowStarting(clientContext: Map<String, Any>?) {
        Log.v(tag, "controlFlowStarting")
    }

    /**
     * Create a new UIApprovalSession to manage Approvals flow.
     *
     * @param userId The User ID for which the session is requested.
     * @return A new session object, null by default.
     */
    override fun createApprovalsSession(userId: String): UIApprovalsSession? {
        Log.v(tag, "createApprovalsSession")
        // userId is not examined, so every user, including an empty ID, gets null.
        return null
    }

    /**
     * Create a new UIAuthenticationConfigurationSession for the given user.
     *
     * @param userId The User ID for which the session is requested.
     * @return A new UIAuthenticationConfigurationSession object, null by default.
     */
    override fun createAuthenticationConfigurationSession(userId: String): UIAuthenticationConfigurationSession? {
        Log.v(tag, "createAuthenticationConfigurationSession")
        return null
    }

    /**
     * Create a new UIDeviceManagement to handle device specific features.
     *
     * @param userId The User ID for which the session is requested.
     * @return A new UIDeviceManagement object, null by default.
     */
    override fun createDeviceManagementSession(userId: String): UIDeviceManagementSession? {
        Log.v(tag, "createDeviceManagementSession")
        return null
    }

    /**
     * Create a new authentication session with a face authenticator.
     *
     * @param title A title to display in the authentication UI.
     * @param username The user name.
     * @return A new authentication session object, null by default.
     */
    override fun createFaceAuthSession(title: String, username: String): UIMultiInputAuthenticationSession<CameraInputResponse, CameraAcquisitionStepDescription>? {
        // The face, fingerprint, FIDO2, password and voice factories share this default. Title and
        // username are ignored.
        Log.v(tag, "createFaceAuthSession")
        return null
    }

    /**
     * Create a new authentication session with a FIDO2 authenticator.
     *
     * @param title A title to display in the authentication UI.
     * @param username The user name.
     * @return A new authentication session object, null by default.
     */
    override fun createFido2AuthSession(
        title: String,
        username: String
    ): UIAuthenticatorSession<Fido2InputResponse>? {
        Log.v(tag, "createFido2AuthSession")
        return null
    }

    /**
     * Create a new authentication session with a fingerprint authenticator.
     *
     * @param title A title to display in the authentication UI.
     * @param username The user name.
     * @return A new authentication session object, null by default.
     */
    override fun createFingerprintAuthSession(
        title: String,
        username: String
    ): UIAuthenticatorSession<FingerprintInput>? {
        Log.v(tag, "createFingerprintAuthSession")
        return null
    }

    /**
     * Create a FingerprintPromptController to display the status of a fingerprint session.
     *
     * @param session The Fingerprint session underlying this call.
     * @return A FingerprintPromptController, null by default.
     */
    override fun createFingerprintPromptController(session : UIAuthenticatorSession<FingerprintInput>):
            FingerprintPromptController? {
        Log.v(tag, "createFingerprintPromptController")
        // createFingerprintAuthSession also returns null by default, so a subclass that supplies
        // fingerprint sessions decides separately whether to supply a controller.
        return null
    }

    /**
     * Create a new UIFormSession to pass the form submission & data from server to client.
     *
     * @param formId The specific form ID.
     * @param payload Form specific request details as a json object.
     * @return A new UIFormSession object, null by default.
     */
    override fun createFormSession(formId: String, payload: JSONObject): UIFormSession? {
        Log.v(tag, "createFormSession")
        // formId and payload are not read, so every form gets the same null.
        return null
    }

    /**
     * Create an Mobile Approve authentication session with an authenticator.
     * @param title A title to display in the authentication UI.
     * @param username The user name.
     * @param instructions Instructions to display in the authentication UI.
     * @return A new authentication session object, null by default.
     */
    override fun createMobileApproveAuthSession(
        title: String,
        username: String,
        instructions: String
    ): UIAuthenticatorSessionMobileApprove? {
        Log.v(tag, "createMobileApproveAuthSession")
        return null
    }

    /**
     * Create a new authentication session with a native face authenticator.
     *
     * @param title A title to display in the authentication UI.
     * @param username The user name.
     * @return A new authentication session object, null by default.
     */
    override fun createNativeFaceAuthSession(
        title: String,
        username: String
    ): UIAuthenticatorSession<NativeFaceInput>? {
        Log.v(tag, "createNativeFaceAuthSession")
        return null
    }

    /**
     * Create an OTP authentication session with an authenticator.
     *
     * @param title A title to display in the authentication UI.
     * @param username The user name.
     * @param possibleTargets The targets the OTP can be sent to.
     * @param autoExecedTarget The automatically executed target, if any. May be null.
     * @return A new authentication session object, null by default.
     */
    override fun createOtpAuthSession(
        title: String,
        username: String,
        possibleTargets: List<OtpTarget>,
        autoExecedTarget: OtpTarget?
    ): UIAuthenticatorSessionOtp? {
        Log.v(tag, "createOtpAuthSession")
        // possibleTargets is not read, whether empty or not, and neither is autoExecedTarget.
        return null
    }

    /**
     * Create a new authentication session with a password/passcode authenticator.
     *
     * @param title A title to display in the authentication UI.
     * @param username The user name.
     * @return A new authentication session object, null by default.
     */
    override fun createPasswordAuthSession(
        title: String,
        username: String
    ): UIAuthenticatorSession<PasswordInput>? {
        Log.v(tag, "createPasswordAuthSession")
        return null
    }

    /**
     * Create a new authentication session with a pattern authenticator.
     *
     * @param title A title to display in the authentication UI.
     * @param username The user name.
     * @param gridWidth The number of points horizontally in the pattern.
     * @param gridHeight The number of points vertically in the pattern.
     * @return The session built by [buildPatternAuthSession].
     */
    override fun createPatternAuthSession(
        title: String,
        username: String,
        gridWidth: Int,
        gridHeight: Int
    ): UIAuthenticatorSession<PatternInput>? {
        // This only forwards. Keeping the logic in buildPatternAuthSession lets a subclass replace
        // it without overriding the interface method.
        return buildPatternAuthSession(title, username, gridWidth, gridHeight)
    }

    /**
     * Create a new authentication session with a PIN authenticator.
     *
     * @param title A title to display in the authentication UI.
     * @param username The user name.
     * @param pinLength The number of digits in the PIN code.
     * @return The session built by [buildPinAuthSession].
     */
    override fun createPinAuthSession(title: String, username: String, pinLength: Int): UIAuthenticatorSession<PinInput>? {
        // This forwards the same way as createPatternAuthSession, with arguments unchanged.
        return buildPinAuthSession(title, username, pinLength)
    }

    /**
     * Create a new UIPromotionSession to manage registration promotions.
     *
     * @param userId The User ID.
     * @param actionContext The data for the action which triggered the promotion. May be null.
     * @return A new UIPromotionSession object, null by default.
     */
    override fun createRegistrationPromotionSession(
        userId: String,
        actionContext: PolicyAction?
    ): UIPromotionSession? {
        Log.v(tag, "createRegistrationPromotionSession")
        return null
    }

    /**
     * Create a new ScanQrSession to perform the scan and return back the received content.
     *
     * @param actionContext The data for the action which triggered the QR support. May be null.
     * @param clientContext Custom client-provided data. May be null.
     * @return A new ScanQrSession object, null by default.
     */
    override fun createScanQrSession(
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ): ScanQrSession? {
        Log.v(tag, "createScanQrSession")
        // Null is returned whatever the action or client context.
        return null
    }

    /**
     * Create a new authentication session with a security question authenticator.
     *
     * @param title A title to display in the authentication UI.
     * @param username The user name.
     * @return A new authentication session object, null by default.
     */
    override fun createSecurityQuestionAuthSession(
        title: String,
        username: String
    ): UIMultiInputAuthenticationSession<SecurityQuestionInputResponse, SecurityQuestionStepDescription>? {
        Log.v(tag, "createSecurityQuestionAuthSession")
        return null
    }

    /**
     * Create a UITicketWaitSession.
     *
     * @param actionContext The data for the action which triggered the ticket handling. May be null.
     * @param clientContext Custom client-provided data. May be null.
     * @return A new UITicketWaitSession object, null by default.
     */
    override fun createTicketWaitSession(
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ): UITicketWaitSession? {
        Log.v(tag, "createTicketWaitSession")
        return null
    }

    /**
     * Create a new UITotpGenerationSession.
     *
     * @param userId The User ID for which the UITotpGenerationSession is requested.
     * @param generatorName The name of the generator. May be null.
     * @return A new UITotpGenerationSession object, null by default.
     */
    override fun createTotpGenerationSession(
        userId: String,
        generatorName: String?
    ): UITotpGenerationSession? {
        Log.v(tag, "createTotpGenerationSession")
        // A null generatorName is accepted and makes no difference to the result.
        return null
    }

    /**
     * Create an OTP/TOTP authentication session with an authenticator.
     *
     * @param title A title to display in the authentication UI.
     * @param username The user name.
     * @return A new authentication session object, null by default.
     */
    override fun createTotpAuthSession(
        title: String,
        username: String
    ): UIAuthenticatorSessionTotp? {
        Log.v(tag, "createTotpAuthSession")
        return null
    }

    /**
     * Create a new authentication session with a voice authenticator.
     *
     * @param title A title to display in the authentication UI.
     * @param username The user name.
     * @return A new authentication session object, null by default.
     */
    override fun createVoiceAuthSession(title: String, username: String): UIMultiInputAuthenticationSession<AudioInputResponse, AudioAcquisitionStepDescription>? {
        Log.v(tag, "createVoiceAuthSession")
        return null
    }

    /**
     * Handle hiding a busy indicator created during start.
     *
     * @param actionContext The data for the action which triggered the control flow. May be null.
     * @param clientContext Custom client-provided data. May be null.
     */
    override fun endActivityIndicator(
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ) {
        // This pairs with startActivityIndicator. The default shows nothing, so there is nothing
        // to hide, and a call without a prior start changes nothing.
        Log.v(tag, "endActivityIndicator")
    }

    /**
     * Get confirmation response from the user.
     *
     * @param title The title of the confirmation prompt to display to the user.
     * @param text The text to display to the user for the confirmation.
     * @param continueText The text for the button indicating confirmation.
     * @param cancelText The text for the button indicating refusal.
     * @param actionContext The data for the action which triggered the control flow. May be null.
     * @param clientContext Custom client-provided data. May be null.
     * @return A promise of ConfirmationInput, null by default.
     */
    override fun getConfirmationInput(
        title: String,
        text: String,
        continueText: String,
        cancelText: String,
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ): c<ConfirmationInput, Void>? {
        Log.v(tag, "getConfirmationInput")
        // No confirmation is collected, and the button texts are unused.
        return null
    }

    /**
     * Get information response from the user.
     *
     * @param title The title of the prompt to display to the user.
     * @param text The text to display to the user.
     * @param continueText The text for the button indicating confirmation.
     * @param actionContext The data for the action which triggered the control flow. May be null.
     * @param clientContext Custom client-provided data. May be null.
     * @return A promise of ConfirmationInput, null by default.
     */
    override fun getInformationResponse(
        title: String,
        text: String,
        continueText: String,
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ): c<ConfirmationInput, Void>? {
        Log.v(tag, "getInformationResponse")
        // No information prompt is shown, and the texts are unused.
        return null
    }

    /**
     * Handle the deletion of an authenticator on the server.
     *
     * @param authenticatorDescription Information about the authenticator.
     * @param isPlaceholder Whether the authenticator is a placeholder authenticator or not.
     * @param actionContext The data for the action which triggered the authenticator unregistration. May be null.
     * @param clientContext Custom client-provided data. May be null.
     * @return The promise built by [buildUnregistrationSession].
     */
    override fun handleAuthenticatorUnregistration(
        authenticatorDescription: AuthenticatorDescription,
        isPlaceholder: Boolean,
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ): c<UnregistrationInput, Void> {
        // The result stays non-null, as the declared return type requires, whatever the builder
        // override does.
        return buildUnregistrationSession(authenticatorDescription, isPlaceholder, actionContext, clientContext)
    }

    /**
     * Handle a redirect from a policy.
     *
     * @param redirectType The type of policy redirect.
     * @param policyId The target policy for this redirect. May be null.
     * @param userId The target user for this redirect. May be null.
     * @param additionalParameters Additional parameters related to the redirect. May be null.
     * @param clientContext Custom client-provided data. May be null.
     * @return A promise of RedirectInput, null by default.
     */
    override fun handlePolicyRedirect(
        redirectType: RedirectType,
        policyId: String?,
        userId: String?,
        additionalParameters: JSONObject?,
        clientContext: Map<String, Any>?
    ): c<RedirectInput, Void>? {
        Log.v(tag, "handlePolicyRedirect")
        // The redirect type, target policy and user are not read, and null is returned for every
        // redirect.
        return null
    }

    /**
     * Handle the rejection of an authentication request by a policy.
     *
     * @param title The title of the rejection message. May be null.
     * @param text The text of the rejection message. May be null.
     * @param buttonText The text for the dismiss button. May be null.
     * @param failureData Data associated with the policy rejection. May be null.
     * @param actionContext The data for the action which triggered the control flow. May be null.
     * @param clientContext Custom client-provided data. May be null
     * @return A promise of ConfirmationInput, null by default.
     */
    override fun handlePolicyRejection(
        title: String?,
        text: String?,
        buttonText: String?,
        failureData: JSONObject?,
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ): c<ConfirmationInput, Void>? {
        Log.v(tag, "handlePolicyRejection")
        // The rejection message and failureData are not shown or stored.
        return null
    }

    /**
     * Handle deactivation of a local authenticator, as reported by the authenticator.
     *
     * @param description The authenticator description, reported by the authenticator instance.
     * @param clientContext Custom client-provided data. May be null.
     * @return A promise telling whether the locally deactivated authenticator should be deleted, null by default.
     */
    override fun localAuthenticatorInvalidated(
        description: AuthenticatorDescription,
        clientContext: Map<String, Any>?
    ): c<Boolean, Void>? {
        // Unlike the other defaults, this logs at error priority, so it still appears when verbose
        // output is filtered out.
        Log.e(tag, "localAuthenticatorInvalidated")
        return null
    }

    /**
     * Select a fallback operation as corrective action to an authentication session.
     *
     * @param validOptions Fallback options for the current error.
     * @param fallbackAuth The suggested fallback authenticator. May be null.
     * @param session Authenticator session in consideration.
     * @param actionContext The data for the action which triggered the control flow. May be null.
     * @param clientContext Custom client-provided data. May be null.
     * @return A promise of the chosen fallback action, null by default.
     */
    override fun selectAuthenticatorFallbackAction(
        validOptions: List<AuthenticatorFallbackAction>,
        fallbackAuth: AuthenticatorDescription?,
        session: UIAuthenticatorSession<InputResponseType>,
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ): c<AuthenticatorFallbackAction, Void>? {
        Log.v(tag, "selectAuthenticatorFallbackAction")
        // validOptions and fallbackAuth are not read, so no fallback is chosen by default.
        return null
    }

    /**
     * Return whether the authenticator selection menu UI should include disabled authenticators.
     *
     * @param actionContext The data for the action which triggered the authenticator selection. May be null.
     * @param clientContext Custom client-provided data. May be null.
     * @return Always false, so disabled authenticators are not included.
     */
    override fun shouldIncludeDisabledAuthenticatorsInMenu(
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ): Boolean {
        // This is a fixed answer for every action and client context.
        return false
    }

    /**
     * Handle showing a busy indicator when a potentially
     * slow action is about to occur. The
     * action will be hidden via a call to end.
     *
     * @param actionContext The data for the action which triggered the control flow. May be null.
     * @param clientContext Custom client-provided data. May be null.
     */
    override fun startActivityIndicator(
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ) {
        // Only the name is logged. The matching end call comes through endActivityIndicator.
        Log.v(tag, "startActivityIndicator")
    }
}
