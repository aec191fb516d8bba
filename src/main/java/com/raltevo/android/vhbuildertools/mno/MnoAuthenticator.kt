/*
 * Runs a carrier-based mobile identity flow. initialize records device data, builds the core
 * client on a background coroutine, checks whether authentication is possible and then watches
 * session state so each move into AuthenticatedState logs an authentication outcome. getVfp asks
 * the service for a redirect URL using the current session token, and submitVfp finishes the
 * redirect, stores the returned alias and number and calls logEvent to verify identity. All flow
 * state sits in the companion object, so every instance shares it. initialize must run before the
 * other calls, because it assigns the lateinit authenticator, the carrier and the transaction id.
 */
package com.raltevo.android.vhbuildertools.mno

import android.app.Application
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.environment.NetworkMonitor
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.gallazo.authentication.provemno.MNOAuthByRedirect
import com.gallazo.authentication.provemno.MNOAuthByRedirectRequest
import com.gallazo.authentication.provemno.MNOAuthFinishByRedirect
import com.gallazo.authentication.provemno.MNOLogFailureRequest
import com.gallazo.authentication.provemno.MNOStatusAndIdentityRequest
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class MnoAuthenticator @Inject constructor(
    private val mnoServices: ProveMnoServices,
    private val appDeviceProfile: DeviceProfile,
    private val logManager: LogManager,
    private val networkMonitor: NetworkMonitor,
) : ProveMnoManager {

    /**
     * State is held at class level, so values set by one instance are seen by every other
     * instance.
     */
    companion object {
        /**
         * Readable from outside but written only by initialize, which replaces it with a new UUID
         * on each call.
         */
        var transactionId: String? = null
            private set
        /**
         * An empty string means no value is known yet. submitVfp fills this and mobileNumber, and
         * logEvent stops early only when both are still empty.
         */
        private var payfoneAlias: String = ""
        private var mobileNumber: String = ""
        /**
         * Set by trackEvent and used as the event label source by getVfp, submitVfp and the
         * outcome log.
         */
        private var loginFlow: ProveMnoFlow = ProveMnoFlow.PasswordLoginFlow
        /**
         * Holds the last URL returned by getVfp, with the suffix already appended.
         */
        private var redirectUrl: String = ""

        private var deviceModel: String = ""
        internal lateinit var authenticator: com.raltevo.android.vhbuildertools.l5.c<JSONObject> //mobile authenticated core client
        private var carrier: String? = null
        /**
         * Sent as ipAddress in the redirect request built by getVfp.
         */
        internal var fingerprint: String = ""
        /**
         * Gets the device id in initialize and the session token in getVfp, and logEvent reads
         * that token back.
         */
        private var sessionHolder: ProveMnoCookieStore = ProveMnoCookieStore()
    }

    /**
     * Only records the flow for later labels and calls. It makes no network call.
     */
    override fun trackEvent(eventID: ProveMnoFlow) {
        loginFlow = eventID
    }

    /**
     * Cellular wins over Wifi: with a cellular connection the label is the plain flow name.
     * Otherwise, if the network type is "Wifi", PasswordLoginFlow becomes "PasswordLoginFlowWIFI".
     * In every other case it falls back to the stored loginFlow and ignores the argument.
     */
    private fun resolveEventLabel(eventID: ProveMnoFlow): String {
        return when {
            networkMonitor.hasCellularConnection() -> eventID.toString()
            appDeviceProfile.getNetworkType() == "Wifi" -> "${eventID}WIFI"
            else -> loginFlow.toString()
        }
    }

    private suspend fun logAuthenticationOutcome() {

        // The label is computed before the try block, so both failure reports carry the same event
        // id.
        val secondaryEvtDesc = resolveEventLabel(loginFlow)

        // A failure of the l5.b type is reported with its own code and message. Any other
        // exception is logged and then reported as NoCellularNetworkCapability.
        try {
            val authOutcome = authenticator.a()
            logManager.logInfo("MNO", "call Mno Prove authentication success $authOutcome")
        } catch (err: com.raltevo.android.vhbuildertools.l5.b) {
            mnoServices.logFailure(
                MNOLogFailureRequest(
                    eventID = secondaryEvtDesc,
                    errorCode = err.g().h().toString(),
                    mnoShortCode = carrier,
                    errorDescription = err.message
                )
            )
        } catch (err: Exception) {
            // catch authenticate error
            logManager.logWarning(
                tag = "MNO",
                message = "authentication failed: ${err.localizedMessage}"
            )
            mnoServices.logFailure(
                MNOLogFailureRequest(
                    eventID = secondaryEvtDesc,
                    errorCode = ProveMnoErrorCode.NoCellularNetworkCapability.toString(),
                    mnoShortCode = carrier,
                    errorDescription = ProveMnoErrorDescription.NoCellularNetworkCapabilityDescription.toString()
                )
            )
        }
    }

    /**
     * Failures here are only logged. Nothing is sent to the service and nothing is rethrown.
     */
    private fun checkAuthenticationPossible() {
        try {
            logManager.logDebug("MNO","MNO checking if authentication possible ")
            authenticator.b()
        } catch (err: com.raltevo.android.vhbuildertools.l5.b) {
            logManager.logError("MNO","authentication failed AuthProcessException is raised : ${err.localizedMessage}")
        } catch (err: Exception) {
            logManager.logError("MNO","MNO authentication is possible error${err.localizedMessage}")
        }
    }

    override suspend fun logEvent(eventId: ProveMnoFlow) {
        val secondaryEvtDesc = resolveEventLabel(eventId)

        // Either value alone is enough to continue. Only when both are missing is the failure
        // reported and the call stopped.
        if (mobileNumber.isEmpty() && payfoneAlias.isEmpty()) {
            logManager.logDebug( "MNO","mobileNumberIsEmpty: ${mobileNumber.isEmpty()} payfoneAlias: ${payfoneAlias.isEmpty()}")
            mnoServices.logFailure(
                MNOLogFailureRequest(
                    eventID = secondaryEvtDesc,
                    errorCode = ProveMnoErrorCode.PayPhoneNumberOrPayfoneAliasMissing.toString(),
                    mnoShortCode = carrier,
                    errorDescription = ProveMnoErrorDescription.PayPhoneNyumberOrPayfoneAliasMissingDescription.toString()
                )
            )
            return
        }

        val path: String = when {
            // Password and biometrics logins verify identity only. Every other flow uses the
            // combined status-and-identity path.
            eventId == ProveMnoFlow.PasswordLoginFlow || eventId == ProveMnoFlow.BiometricsLoginFlow -> {
                mnoServices.getVerifyIdentityPath()
            }
            else -> {
                mnoServices.getVerifyMobileStatusAndIdentityPath()
            }
        }
        val response = mnoServices.verifyIdentity(
            path,
            MNOStatusAndIdentityRequest(
                eventID = secondaryEvtDesc,
                tokenID = sessionHolder.getDeviceToken(),
                mobileNumber = mobileNumber,
                ewID = payfoneAlias
            )
        )
        // Missing data or status compares as not equal to 200, so it is reported the same way as
        // an explicit non-200 code.
        if (response.data?.status?.statusCode != 200 ) {
            logManager.logWarning("MNO", "Failed to Identity & Status Call ${response.error}")
            mnoServices.logFailure(
                MNOLogFailureRequest(
                    eventID = secondaryEvtDesc,
                    errorCode = ProveMnoErrorCode.OverTheNetworkRedirectCallFailure.toString(),
                    mnoShortCode = carrier,
                    errorDescription = ProveMnoErrorDescription.OverTheNetworkCallFailureWithPoorCellularNetworkDescription.toString()
                )
            )
        }
    }

    override fun initialize(applicationContext: Application) {
        // A new id is created on each call, so calling initialize twice replaces the earlier id.
        transactionId = mnoServices.generateRandomUuid()
        sessionHolder.setDeviceId(appDeviceProfile.getDeviceId())
        deviceModel = appDeviceProfile.getDeviceModel()
        val deviceInfo = JSONObject(appDeviceProfile.getDeviceInfo())
        // The carrier is read from the "carrier" key of the device info JSON and is later sent as
        // mnoShortCode in every request.
        carrier = deviceInfo.get("carrier") as String

        logManager.logInfo(
            tag = "MNO",
            message = "device carrier: $carrier transactionId: $transactionId"
        )

        // The scope is created here and is not tied to any lifecycle. The client must be built
        // before the possibility check and the collector use it.
        CoroutineScope(Dispatchers.Default).launch {
            //initializes the authentication core client
            authenticator = com.raltevo.android.vhbuildertools.l5.d.b(applicationContext)
                .h(180000)
                .f(ProveMnoResolver(this@MnoAuthenticator))
                .e(ProveMnoFetcher(this@MnoAuthenticator))
                .d(false)
                .g(false)
                .a()

            // check whether authentication is possible with the new client
            checkAuthPossibleAsync()

            // Takes a snapshot first so that an emission equal to the current state does not count
            // as a new login.
            var cur = SessionControllerProvider.instance().getSessionState().value

            // listen for session state authenticated
            SessionControllerProvider.instance().getSessionState().collect { next ->
                if (next is SessionState.AuthenticatedState && cur !is SessionState.AuthenticatedState) {
                    // This fires only on a transition. Unauthenticated to Authenticated logs once,
                    // while Authenticated to Authenticated does not.
                    logAuthOutcomeAsync()
                }
                cur = next
            }
        }
    }

    override suspend fun getVfp(): String? {
        val secondaryEvtDesc = resolveEventLabel(loginFlow)
        val sessionState = SessionControllerProvider.instance().getSessionState().value
        // Precondition: the session must already be authenticated, because the token is taken from
        // that state by a cast.
        sessionHolder.setDeviceToken((sessionState as SessionState.AuthenticatedState).userSession.sessionData.token)

        val verifyFlowResponse = mnoServices.authenticateByRedirect(
            MNOAuthByRedirectRequest(
                eventID = secondaryEvtDesc,
                tokenID = sessionHolder.getDeviceToken(),
                mnoShortCode = carrier,
                ipAddress = fingerprint
            )
        )

        // Returns null on an unsuccessful response or on status code 6669, so callers must handle
        // null.
        if (!verifyFlowResponse.isSuccess) {
            // handle the failure case
            return null
        }

        val redirect = verifyFlowResponse.data as MNOAuthByRedirect
        if (redirect.status.statusCode == 6669) {
            logManager.logWarning("MNO","status = ${redirect.status.statusCode}")
            return null
        }
        // Appends the literal "&r=f" to the target URL and stores the result before returning it.
        redirectUrl = "${redirect.targetURL}&r=f"
        return redirectUrl
    }

    /**
     * An unsuccessful response returns silently and leaves the stored alias and number unchanged.
     */
    override suspend fun submitVfp(vfp: String) {
        val response = mnoServices.finishAuthenticateByRedirect(vfp)

        if (!response.isSuccess) {
            // handle failure case
            return
        }

        val login = response.data as MNOAuthFinishByRedirect?
        payfoneAlias =  login?.payfoneAlias ?: ""
        mobileNumber = login?.mobileNumber ?: ""

        // Uses the flow last recorded by trackEvent, not the flow that produced the vfp.
        logEvent(loginFlow)
    }

    /**
     * Wraps the non-suspending check in a coroutine scope, so it runs in the caller's context and
     * returns when the check finishes.
     */
    suspend fun checkAuthPossibleAsync() {
        coroutineScope {
            checkAuthenticationPossible()
        }
    }

    /**
     * Suspends until the outcome has been logged or reported, because coroutineScope waits for the
     * work inside it.
     */
    suspend fun logAuthOutcomeAsync() {
        coroutineScope {
            logAuthenticationOutcome()
        }
    }
}
