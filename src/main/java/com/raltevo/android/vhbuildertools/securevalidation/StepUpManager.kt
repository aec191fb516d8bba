/*
 * Drives one step-up secure validation flow at a time for a single action. Callers set actionID,
 * plus selectedContact, transactionId or contacts where the action needs them, and then call
 * runStepUp. For BioEnroll, runStepUp first obtains an svToken; then it logs analytics, picks the
 * cancel dialog text and fetches a CSRF token. sendVerificationCode and validateCode send that
 * CSRF token, and validateCode also builds post-action data from the same shared fields. A feature
 * switch chooses between AuthService and SecureValidationClient, both for getting the token and
 * for checking the transaction. Observers receive the outcome through stepUpResult via
 * publishResult, and reset clears the per-flow tokens.
 */
package com.raltevo.android.vhbuildertools.securevalidation

import com.raltevo.android.vhbuildertools.auth.AuthService
import com.raltevo.android.vhbuildertools.biometrics.getBiometricCancelDialogText
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.featureswitch.FeatureSwitchRepository
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.gallazo.authentication.BeginSVRequest
import com.gallazo.authentication.BeginSVResponse
import com.gallazo.authentication.CiamStatus
import com.gallazo.authentication.IsTransactionValidRequest
import com.gallazo.authentication.biometrics.ConfirmationDialogText
import com.gallazo.authentication.securevalidation.SendVCData
import com.gallazo.authentication.securevalidation.SendVCResponse
import com.gallazo.authentication.securevalidation.ValidateCodeRequest
import com.gallazo.authentication.securevalidation.ValidateCodeResponse
import com.gallazo.authentication.securevalidation.ValidateData
import com.gallazo.library.stepup.ActionID
import com.gallazo.library.stepup.PostActionData
import com.gallazo.library.stepup.SVContact
import com.gallazo.library.stepup.StepUpResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A singleton, so the lateinit fields and tokens set during one flow are seen by every caller that
 * injects this manager.
 */
@Singleton
class StepUpManager @Inject constructor(
    private val services: SecureValidationClient,
    private val ciamAuthServices: AuthService,
    private val featureSwitchRepository: FeatureSwitchRepository,
    private val logManager: LogManager,
) {
    companion object {}

    /**
     * These are lateinit, so reading one before it is assigned throws
     * UninitializedPropertyAccessException. actionID must be set before runStepUp, validateCode or
     * getContacts2, and selectedContact is read only when building TestPhone post-action data.
     */
    lateinit var selectedContact: SVContact
    lateinit var transactionId: String
    lateinit var svToken: String
    lateinit var actionID: ActionID

    /**
     * Read only for SaveProfile; when it is null, buildPostActionData falls back to an empty
     * PostActionData().
     */
    var postActionData: PostActionData? = null

    /**
     * Set by configureDialog, and true only for BioEnroll with callbackIdentifier "fingerprint".
     */
    var isFingerprint: Boolean = false
        private set
    /**
     * Holds a millisecond timestamp assigned by startBioEnroll. The begin and transaction-check
     * calls both send it, so a check must follow the start of the same flow.
     */
    private var requestId = ""

    /**
     * Stays empty until fetchCsrfToken sees status "Success". sendVerificationCode and
     * validateCode send whatever value it holds.
     */
    private var csrfToken = ""

    /**
     * getContacts2 returns this list as it stands for TestPhone; nothing here fills it.
     */
    var contacts: List<SVContact> = listOf()

    /**
     * Set back to None at the start of runStepUp and on reset. Because it is a StateFlow,
     * collectors see only the latest value.
     */
    private val stepUpResultState = MutableStateFlow<StepUpResult>(StepUpResult.None)
    val stepUpResult: StateFlow<StepUpResult> = stepUpResultState.asStateFlow()

    /**
     * Both strings are empty until configureDialog runs.
     */
    var confirmationDialogText: ConfirmationDialogText = ConfirmationDialogText("", "")
        private set

    /**
     * Every branch sets both the dialog text and isFingerprint. For BioEnroll, a
     * callbackIdentifier other than "fingerprint" or "softToken" throws IllegalStateException,
     * which escapes runStepUp before the CSRF token is fetched.
     */
    private fun configureDialog() {
        actionID.let { actionID ->
            when (actionID) {
                is ActionID.BioEnroll -> {
                    when (actionID.callbackIdentifier) {
                        "fingerprint" -> {
                            confirmationDialogText = getBiometricCancelDialogText()
                            this.isFingerprint = true
                        }

                        "softToken" -> {
                            confirmationDialogText =
                                com.gallazo.authentication.mobiletoken.getMobileTokenCancelDialogText()
                            this.isFingerprint = false
                        }

                        else ->
                            throw IllegalStateException("unexpected callbackIdentifier ${actionID.callbackIdentifier}")
                    }
                }

                ActionID.TestPhone -> {
                    confirmationDialogText =
                        ConfirmationDialogText(
                            "Cancel phone verification",
                            "If you cancel, this number will not be verified.",
                            false,
                        )
                    this.isFingerprint = false
                }

                ActionID.SaveProfile -> {
                    confirmationDialogText =
                        ConfirmationDialogText(
                            "Discard changes",
                            "Any changes made to contact information won't be saved.",
                            false
                        )
                    this.isFingerprint = false
                }
            }
        }
    }

    /**
     * Sends the requestId set by startBioEnroll. Success requires an HTTP success and status
     * SUCCESSFULLY_COMPLETED; the token is stored then, and every other outcome throws
     * StepUpException carrying the first message's type and detail.
     */
    private suspend fun beginBioEnrollSV() {
        val result: ApiResponse<BeginSVResponse> =
            ciamAuthServices.beginSV(BeginSVRequest(requestId))

        if (result.isSuccessful) {
            result.data!!.run {
                if (status == CiamStatus.SUCCESSFULLY_COMPLETED) {
                    this@StepUpManager.svToken = this.svToken
                } else {
                    val msg = messages?.firstOrNull()
                    throw StepUpException(
                        result.statusCode,
                        "beingBioEnrollSV status: $status type: ${msg?.type} detail: ${msg?.detail}"
                    )
                }
            }
        } else {
            throw StepUpException(
                result.statusCode,
                "beingBioEnrollSV error: ${result.error?.message}"
            )
        }
    }

    /**
     * Unlike beginBioEnrollSV, this never throws on a failed call and returns false instead. Only
     * a non-completed status in a successful response is logged.
     */
    private suspend fun isTransactionValid(svToken: String): Boolean = ciamAuthServices.isTransactionValid(
        IsTransactionValidRequest(requestId, svToken),
    )
        .let { result ->
            if (result.isSuccessful) {
                result.data!!.run {
                    (status == CiamStatus.SUCCESSFULLY_COMPLETED).also {
                        if (!it) {
                            logManager.logError(
                                "SecureValidationRepository",
                                "isTransactionValid status: $status type: ${messages?.firstOrNull()}"
                            )
                        }
                    }
                }
            } else {
                false
            }
        }

    /**
     * Matches the header name in any case. For example, a Location value of "cb?svToken=abc&x=1"
     * gives "abc". If the marker is missing, Kotlin's substringAfter returns the whole value, and
     * with no Location header the result is "".
     */
    private fun extractSvToken(headers: Map<String, String>): String = headers.entries.firstOrNull { it.key.equals("Location", ignoreCase = true) }?.value?.substringAfter("svToken=")?.substringBefore("&") ?: ""

    /**
     * Throws StepUpException when the call fails or the body is null.
     */
    private suspend fun fetchContacts(): List<SVContact> {
        val result = services.getPhoneList(actionID)
        if (!result.isSuccessful || result.body == null) {
            throw StepUpException(result.statusCode, result.error?.message.toString())
        }
        val theContact = result.data!!.contacts.toMutableList()

        // For profile changes the user's email is offered as an additional contact
        if (actionID is ActionID.SaveProfile) {
            // The email entry is appended after the contacts the service returned, with phoneOrder
            // -1 and channel EMAIL.
            theContact.add(
                SVContact(
                    phoneNumber = "",
                    phoneOrder = -1,
                    delvChannel = "EMAIL",
                    emailId = result.data!!.email
                )
            )
        }
        return theContact
    }

    /**
     * Milliseconds since the epoch as a decimal string, used as requestId.
     */
    private fun currentTimestampString(): String = "${System.currentTimeMillis()}"

    /*
     1. | GET SV Token
    */
    private suspend fun beginSecureValidation() {
        // The cast throws ClassCastException for other actions, but startBioEnroll is the only
        // caller and it checks the type first. requestId is regenerated here, so the value sent
        // later is this one.
        val bioEnroll = actionID as ActionID.BioEnroll
        requestId = currentTimestampString()
        val response: ApiResponse<Any> =
            services.beginSecureValidation(bioEnroll.referrer, bioEnroll.callbackIdentifier, requestId)
        // A 302 is the success path here; the token comes from the redirect's Location header. Any
        // other outcome throws StepUpException.
        if (response.error?.code == 302) { // this is an expected response
            svToken = extractSvToken(response.headers)
        } else {
            throw StepUpException(
                response.statusCode,
                "beginSecureValidation error: ${response.error?.message}"
            )
        }
    }

    /*
    2. | Is transaction valid?
    */
    private suspend fun checkTransactionValid(svToken: String): Boolean = with(services.checkTransactionValid(svToken, requestId)) {
        // A missing body or status counts as false, the same as a failed call.
        if (isSuccessful) {
            body?.status?.status ?: false
        } else {
            false
        }
    }

    /**
     * Logs only for BioEnroll with "softToken" or "fingerprint"; any other action or identifier
     * logs nothing.
     */
    private fun logBioEnrollAnalytics() {
        actionID.let {
            if (it is ActionID.BioEnroll) {
                when (it.callbackIdentifier) {
                    "softToken" ->
                        logManager.logEvent(
                            "SignOnSecureValidation",
                            mapOf("type" to "Mobile Token")
                        )

                    "fingerprint" ->
                        logManager.logEvent(
                            "SignOnSecureValidation",
                            mapOf("type" to "Biometric")
                        )
                }
            }
        }
    }

    /**
     * BioEnroll needs svToken to be set, and TestPhone needs selectedContact. For example,
     * phoneOrder 2 is sent as "2".
     */
    private fun buildPostActionData(): PostActionData = actionID.let {
        when (it) {
            is ActionID.BioEnroll -> {
                PostActionData(svToken = svToken)
            }

            is ActionID.TestPhone -> {
                PostActionData(phoneOrder = selectedContact.phoneOrder.toString())
            }

            is ActionID.SaveProfile -> {
                postActionData ?: PostActionData()
            }
        }
    }


    // -----------------------------------------------------------------------------------------
    // Public Api
    // -----------------------------------------------------------------------------------------

    fun getSvTokenIfBioEnroll(): String = if (actionID is ActionID.BioEnroll) {
        // svToken is lateinit, so for BioEnroll this throws until a token has been stored or reset
        // has assigned "".
        svToken
    } else {
        ""
    }

    /**
     * Sends the current csrfToken and actionID.name. userId and companyId are interpolated into an
     * event-notification XML fragment.
     */
    suspend fun sendVerificationCode(
        userId : String,
        emailId: String,
        companyId : String,
        phoneOrder: Int,
        delvChannel: String,
        payload: String
    ): ApiResponse<SendVCResponse> = services.sendVc(
        csrfToken = csrfToken,
        sendVCData = SendVCData(delvChannel, emailId,true, payload,phoneOrder,
            appId = "wfappceo",
            actionId = actionID.name,
            emCData = "<event-notification><userInfo><userId>$userId</userId>" +
                "<companyId>$companyId</companyId></userInfo></event-notification>"
        ),
    )

    /**
     * Logs through logError, then publishes the result. A StateFlow does not re-emit a value equal
     * to the current one.
     */
    fun publishResult(result: StepUpResult) {
        logManager.logError("SecureValidationRepository", "Secure Validation SVResult: + $result")
        stepUpResultState.value = result
    }

    /**
     * The order matters: the result is cleared, the BioEnroll token is fetched, analytics are
     * logged, the dialog is configured and the CSRF token is fetched last. An exception at any
     * step skips the steps after it.
     */
    suspend fun runStepUp() {
        stepUpResultState.value = StepUpResult.None

        if (actionID is ActionID.BioEnroll) {
            startBioEnroll()
        }

        logBioEnrollAnalytics()
        configureDialog()
        fetchCsrfToken()
    }

    /**
     * BioEnroll and SaveProfile use the V6 endpoint with a ValidateData payload, and TestPhone
     * uses ValidateCodeRequest. Both read transactionId, which is "" after reset.
     */
    suspend fun validateCode(code: String, payload : String): ApiResponse<ValidateCodeResponse> =
        when (actionID) {
            is ActionID.BioEnroll, is ActionID.SaveProfile -> {
                services.validateVcV6(
                    csrfToken = csrfToken,
                    validateData = ValidateData(
                        code,
                        true,
                        payload,
                        "wfappceo",
                        actionID.name,
                        buildPostActionData(),
                        transactionId
                    )
                )
            }

            ActionID.TestPhone ->
                services.validateVc(
                    csrfToken = csrfToken,
                    validateCodeRequest = ValidateCodeRequest(code, buildPostActionData(), transactionId)
                )
        }

    /**
     * Does nothing for actions other than BioEnroll. With the switch on, the token comes from
     * AuthService; with it off, it comes from the 302 redirect.
     */
    suspend fun startBioEnroll() {
        if (actionID is ActionID.BioEnroll) {
            requestId = currentTimestampString()
            if (featureSwitchRepository.isFeatureEnabled()) {
                beginBioEnrollSV()
            } else {
                beginSecureValidation()
            }
        }
    }

    /**
     * With no error object, the exception code is -1. A successful response whose status is not
     * "Success" clears the token instead of throwing.
     */
    suspend fun fetchCsrfToken() {
        val result = services.getCsrfToken()
        if (!result.isSuccessful || result.body == null) {
            throw StepUpException(
                result.error?.code ?: -1,
                result.error?.message.toString()
            )
        }

        val tokenResponse = result.data!!
        csrfToken = if (tokenResponse.status == "Success") {
            tokenResponse.csrfToken
        } else {
            ""
        }
    }

    /**
     * BioEnroll and SaveProfile always fetch a fresh list; TestPhone returns the contacts field.
     */
    suspend fun getContacts2(): List<SVContact> = if (actionID is ActionID.BioEnroll || actionID is ActionID.SaveProfile) {
        fetchContacts()
    } else {
        contacts
    }

    /**
     * Reads the same feature switch as startBioEnroll, so while the switch is unchanged the check
     * goes to the same service that issued the token.
     */
    suspend fun checkTransaction(svToken: String): Boolean = if (featureSwitchRepository.isFeatureEnabled()) {
        isTransactionValid(svToken)
    } else {
        checkTransactionValid(svToken)
    }

    // Clears the state of the current secure validation flow
    fun reset() {
        stepUpResultState.value = StepUpResult.None
        // actionID, selectedContact, contacts, postActionData, requestId and
        // confirmationDialogText keep their values.
        svToken = ""
        csrfToken = ""
        transactionId = ""
        isFingerprint = false
    }
}
