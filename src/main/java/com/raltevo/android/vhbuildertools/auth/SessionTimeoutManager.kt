/*
 * Tracks user inactivity for an authenticated session, shows a timeout warning near the end of the
 * session, and signs the user out when the session runs out. configure must run first. It stores
 * the ping and sign-off requests and the timing values, then collects the shared session state so
 * that authentication starts the timer and any other state cancels it. resetTimeout schedules one
 * coroutine that raises timeoutWarning and then calls endSession. keepAlive restarts that timer
 * and pings the backend at most once per keep-alive interval.
 */
package com.raltevo.android.vhbuildertools.auth

import android.util.Log
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiError
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.environment.FieldError
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.environment.SessionCookieJar
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.securevalidation.StepUpManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.signoff.SignOffNavigator
import com.gallazo.authentication.SessionConfigResponse
import com.gallazo.authentication.transmit.TransmitManager
import com.gallazo.library.network.Status
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Monitors user inactivity and handles session timeout.
 * On a timer interval the backend session is kept alive so long as the user is active.
 * If inactive, the user will be introduced to a timeout warning notification prior to expiration of the
 * back end session. If the user is still inactive after the expiration time, the user will
 * be logged out.
 */
@Singleton
class SessionTimeoutManager
    /**
     * All time readings come from the injected currentTimeMillis, so the clock source is whatever
     * the injector supplies.
     */
    @Inject
    constructor(
        private val networkManager: ApiClient,
        private val transmitManager: TransmitManager,
        private val navigationManager: NavigationManager,
        private val logManager: LogManager,
        private val secureValidationRepository: StepUpManager,
        private val cookieJar: SessionCookieJar,
        private val currentTimeMillis: () -> Long,
    ) {
        // Session timeout minus the warning period, so idleTimeoutMillis plus timeoutWarningPeriod
        // always equals the configured session timeout.
        private var idleTimeoutMillis: Long = 0L
        private var timeoutWarningPeriod: Long = 0L
        // Both requests are assigned only in configure; endSession checks isInitialized before
        // using signOff.
        private lateinit var keepAlive: ApiRequest
        private lateinit var signOff: ApiRequest
        private var timeoutJob: Job? = null
        private var sessionStateJob: Job? = null
        // Time of the last backend ping, which keepAlive compares against keepAliveIntervalMillis;
        // it starts at 0.
        private var lastActivityTime: Long = 0L
        // Baseline for elapsed idle time in resetTimeout; it is set when the session becomes
        // authenticated and on every keepAlive call.
        var lastResetTime: Long = 0L
        // Guards against re-entering endSession while a call is already running; it is cleared
        // when the method returns.
        private var endingSession: Boolean = false

        private val tag = "SessionMonitor"
        // True only between the warning delay and the end of the session, and reset by
        // cancelTimeout or when the timer finishes.
        private val _timeoutWarning = MutableStateFlow(false)
        val timeoutWarning: StateFlow<Boolean> = _timeoutWarning.asStateFlow()
        val timeoutMessage: String = "timed out"
        // 60000 ms; keepAlive sends no backend ping when the last one was less than this long ago.
        private val keepAliveIntervalMillis: Long = 1 * 60 * 1000L // 1 minutes

        // Cancelling stops the pending delays in timeoutJob, so neither the warning nor endSession
        // fires, and any warning already showing is hidden.
        fun cancelTimeout() {
            logManager.logDebug(tag, "cancelTimeout")
            timeoutJob?.cancel()
            timeoutJob = null
            _timeoutWarning.value = false // turn off warning for subscribers
        }

        // When resetToHome is false, the session is still marked signed out but the navigation
        // stack is left as it is.
        fun endSession(
            reason: String,
            resetToHome: Boolean = true,
        ) {
            logManager.logDebug(tag, "endSession: $reason")
            if (endingSession) {
                logManager.logDebug(tag, "endSession already in progress")
                return
            }
            endingSession = true

            // Step-up state is cleared even when the user is not authenticated; everything below
            // runs only for an authenticated state.
            secureValidationRepository.reset()

            val authState = SessionControllerProvider.getDefaultInstance().state.value
            if (authState is SessionState.AuthenticatedState) {
                // Step 1 - delete the transmit key
                transmitManager.deleteTransmitKey(authState.userSession.sessionData.transmitKey)
                // Step 2 - invoke log off on a background thread
                MainScope().launch {
                    // The sign-off coroutine is only launched here; the signed-out state update
                    // below runs right away, before the request finishes. If configure never ran,
                    // no request is sent, but cookies are still cleared and logs flushed.
                    if (::signOff.isInitialized) {
                        val request = signOff
                        try {
                            val response = networkManager.execute(request)
                            // The body is read on the IO dispatcher, and a missing body becomes an
                            // empty string.
                            val body = withContext(Dispatchers.IO) { response.body?.string() ?: "" }
                            if (response.isSuccessful) {
                                // some endpoints wrap the result in a "status" object that must be checked
                                val status =
                                    if (request.checkStatus) {
                                        // For a body without a "status" object, or one that is not
                                        // JSON, this throws, and the catch below logs the request
                                        // as failed with code -1.
                                        val statusJson = JSONObject(body).getJSONObject("status")
                                        networkManager.jsonParser.adapter(Status::class.java).fromJson(statusJson.toString())!!
                                    } else {
                                        null
                                    }
                                // A 2xx reply can still report failure inside its status object;
                                // that case logs the status code and message with the HTTP code.
                                if (status != null && !status.isSuccess) {
                                    networkManager.logManager.logEvent(
                                        "VanMoAPIError",
                                        mapOf(
                                            "httpCode" to response.code,
                                            "errorCode" to status.statusCode,
                                            "errorMsg" to status.message,
                                            "source" to request.source,
                                        ),
                                    )
                                    ApiResponse<Any>(
                                        response.code,
                                        errors = listOf(FieldError(status.statusCode, status.message)),
                                    )
                                } else if (body is Any) {
                                    ApiResponse(response.code, body, headers = response.headers.toMap())
                                } else {
                                    ApiResponse(
                                        response.code,
                                        networkManager.jsonParser.adapter(Any::class.java).fromJson(body as String)!!,
                                        headers = response.headers.toMap(),
                                    )
                                }
                            } else {
                                // Non-2xx reply: logs the HTTP code and the response message.
                                networkManager.logManager.logEvent(
                                    "VanMoAPIError",
                                    mapOf(
                                        "httpCode" to response.code,
                                        "errorMsg" to response.message,
                                        "source" to request.source,
                                    ),
                                )
                                ApiResponse<Any>(
                                    response.code,
                                    null,
                                    ApiError(response.code, response.message),
                                    headers = response.headers.toMap(),
                                )
                            }
                        } catch (e: Exception) {
                            // Any exception from execute, body reading or parsing ends up here and
                            // is logged with httpCode -1.
                            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode" to -1,
                                    "errorMsg" to (e.message ?: ""),
                                    "source" to request.source,
                                ),
                            )
                            ApiResponse<Any>(-1, null, ApiError(-1, e.message ?: ""))
                        }
                    }
                    // Cookies are cleared and logs flushed only after the sign-off attempt has
                    // finished, whether it succeeded, failed or threw.
                    cookieJar.clear()
                    logManager.flushLogs()
                }

                // Step 3 - mark the session as ended and reset the navigation stack
                SessionControllerProvider.getDefaultInstance().updateState(SessionState.SignedOutState(reason))
                // The signed-out state set just above also reaches the collector started in
                // configure, which cancels the timer.
                if (resetToHome) {
                    SignOffNavigator.navigateToDefaultRoute(navigationManager)
                }
            }
            // The flag covers only this synchronous part; the sign-off coroutine may still be
            // running after it is cleared.
            endingSession = false
        }

        /**
         *  An intent to prevent the user from being logged out due to inactivity.
         */
        fun keepAlive() {
            // Reset the last activity time to the current time
            lastResetTime = currentTimeMillis()
            // Only reset the timeout while a timeout timer is running
            if (timeoutJob != null) {
                // Because lastResetTime was just set to now, this starts a full session-length
                // timer.
                resetTimeout()
                // Only invoke backend to keep session active if the keep alive interval
                // is exceeded since last activity
                val now = currentTimeMillis()
                // Example: last ping at 100000 and a call at 150000 gives 50000 < 60000, so no
                // ping; a call at 160000 sends one.
                if ((now - lastActivityTime) >= keepAliveIntervalMillis) {
                    MainScope().launch {
                        logManager.logDebug(tag, "KEEP ALIVE")
                        // lastActivityTime takes the now captured at launch, but it is written
                        // only when the coroutine runs on the main dispatcher.
                        lastActivityTime = now
                        val request = keepAlive
                        try {
                            val response = networkManager.execute(request)
                            val body = withContext(Dispatchers.IO) { response.body?.string() ?: "" }
                            if (response.isSuccessful) {
                                // some endpoints wrap the result in a "status" object that must be checked
                                val status =
                                    if (request.checkStatus) {
                                        // Same status-object check as in endSession; a missing or
                                        // malformed status throws into the catch below.
                                        val statusJson = JSONObject(body).getJSONObject("status")
                                        networkManager.jsonParser.adapter(Status::class.java).fromJson(statusJson.toString())!!
                                    } else {
                                        null
                                    }
                                // Failed status inside a 2xx reply is logged as an API error, but
                                // the session timer is not affected.
                                if (status != null && !status.isSuccess) {
                                    networkManager.logManager.logEvent(
                                        "VanMoAPIError",
                                        mapOf(
                                            "httpCode" to response.code,
                                            "errorCode" to status.statusCode,
                                            "errorMsg" to status.message,
                                            "source" to request.source,
                                        ),
                                    )
                                    ApiResponse<String>(
                                        response.code,
                                        errors = listOf(FieldError(status.statusCode, status.message)),
                                    )
                                } else if (body is String) {
                                    ApiResponse(response.code, body, headers = response.headers.toMap())
                                } else {
                                    ApiResponse(
                                        response.code,
                                        networkManager.jsonParser.adapter(String::class.java).fromJson(body)!!,
                                        headers = response.headers.toMap(),
                                    )
                                }
                            } else {
                                networkManager.logManager.logEvent(
                                    "VanMoAPIError",
                                    mapOf(
                                        "httpCode" to response.code,
                                        "errorMsg" to response.message,
                                        "source" to request.source,
                                    ),
                                )
                                ApiResponse<String>(
                                    response.code,
                                    null,
                                    ApiError(response.code, response.message),
                                    headers = response.headers.toMap(),
                                )
                            }
                        } catch (e: Exception) {
                            // Ping failures are only logged; the local timer has already been
                            // restarted and keeps running.
                            networkManager.logManager.logError(networkManager.tag, "NetworkManager exception", e)
                            networkManager.logManager.logEvent(
                                "VanMoAPIError",
                                mapOf(
                                    "httpCode" to -1,
                                    "errorMsg" to (e.message ?: ""),
                                    "source" to request.source,
                                ),
                            )
                            ApiResponse<String>(-1, null, ApiError(-1, e.message ?: ""))
                        }
                    }
                }
            }
        }

        /**
         * Resets the idle timeout picking up from the time of the last activity.
         */
        fun resetTimeout() {
            // When not authenticated, the method returns without touching an existing timer.
            val authState = SessionControllerProvider.getDefaultInstance().state.value
            if (authState !is SessionState.AuthenticatedState) {
                logManager.logDebug(tag, "resetTimeout: not authenticated")
                return
            }
            // Any running timer is replaced and a visible warning is hidden before the new
            // schedule is computed.
            cancelTimeout()

            // check how long its been since the last activity time
            val timeSinceLastActivity = currentTimeMillis() - lastResetTime
            // time in the future to start the warning
            val delayTime = (idleTimeoutMillis + timeoutWarningPeriod) - timeSinceLastActivity

            // if the delay time is non-positive then the user has timed out
            if (delayTime <= 0) {
                // delayTime reduces to the session timeout minus the time since lastResetTime, so
                // a non-positive value means the whole session length has already passed.
                logManager.logDebug(tag, "resetTimeout: idle time exceeds session timeout -- ending session")
                endSession(timeoutMessage)
                return
            }

            // Example: timeout 600000 and warning 60000 give an idle timeout of 540000. At 0 ms
            // elapsed, delayTime is 600000, so the warning comes after 540000 and the end 60000
            // later. At 570000 elapsed, delayTime is 30000, below the warning period, so the
            // warning shows at once and the session ends after 30000.
            var warningDelay = 0L
            var timeoutDelay = delayTime
            // use the 'timeoutWarningPeriod' as the timeout lead time if we still have time left
            if (delayTime >= timeoutWarningPeriod) {
                warningDelay = delayTime - timeoutWarningPeriod
                timeoutDelay = timeoutWarningPeriod
            }

            logManager.logDebug(
                tag,
                "resetTimeout (${warningDelay.toDuration(DurationUnit.MILLISECONDS).inWholeSeconds} + " +
                    "${timeoutDelay.toDuration(DurationUnit.MILLISECONDS).inWholeSeconds} seconds)",
            )
            // Launched on the main dispatcher; both delays are cancellable, so cancelTimeout stops
            // the job at whichever phase it has reached.
            timeoutJob =
                MainScope().launch {
                    delay(warningDelay)
                    // start timeout warning period
                    logManager.logDebug(tag, "timed out warning")
                    // Subscribers to timeoutWarning see true for the rest of the session unless
                    // keepAlive or a state change cancels the job first.
                    _timeoutWarning.value = true
                    delay(timeoutDelay)
                    // time's up
                    _timeoutWarning.value = false
                    logManager.logDebug(tag, timeoutMessage)
                    // endSession moves the state to signed out, and the configure collector
                    // responds by cancelling the timer; timeoutJob is then cleared here.
                    endSession(timeoutMessage)
                    timeoutJob = null
                }
        }

        /**
         * Initialize with the session timeout and endpoint URLs.
         *
         * @param sessionConfig  Session timeout in milliseconds, the ping endpoint that prevents automatic
         * logout on the server side and the endpoint to invoke back-end logout.
         * @param timeoutWarningPeriod How many milliseconds before timeout to start warning.
         */
        fun configure(
            sessionConfig: SessionConfigResponse,
            timeoutWarningPeriod: Long,
        ) {
            val pingUrl = sessionConfig.pingUrl
            // Both requests use GET with ServiceUrls.EmptyUrls and the URL taken from the session
            // config.
            this.keepAlive = ApiRequest(HttpMethod.GET, ServiceUrls.EmptyUrls, pingUrl )

            val logOffUrl =  sessionConfig.logoffUrl
            this.signOff =  ApiRequest(HttpMethod.GET, ServiceUrls.EmptyUrls, logOffUrl)

            // Example: sessionTimeout 600000 and warning 60000 give an idle timeout of 540000;
            // resetTimeout adds them back to get the full 600000.
            this.idleTimeoutMillis = sessionConfig.sessionTimeout - timeoutWarningPeriod
            this.timeoutWarningPeriod = timeoutWarningPeriod

            // Cancelling the previous collector means calling configure again leaves only one
            // collector reacting to state changes.
            sessionStateJob?.cancel()
            sessionStateJob =
                MainScope().launch {
                    // StateFlow delivers its current value on collection, so configure while
                    // already authenticated starts the timer immediately.
                    SessionControllerProvider.getDefaultInstance().state.collect { state ->
                        Log.v(tag, "new session state: $state")
                        if (state is SessionState.AuthenticatedState) {
                            // record the reset time and then start the timeout timer
                            lastResetTime = currentTimeMillis()
                            resetTimeout()
                        } else {
                            // Any non-authenticated state, including the signed-out state set by
                            // endSession, stops the timer and hides the warning.
                            cancelTimeout()
                        }
                    }
                }
        }
    }
