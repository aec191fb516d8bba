package com.raltevo.android.vhbuildertools.logging2

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.accessibility.AccessibilityManager
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.navigation.NavController
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.splash.SplashStringSource
import com.raltevo.android.vhbuildertools.util.formatCurrentTimeWith
import com.gallazo.library.logging.LifecycleType
import com.gallazo.library.logging.Network
import com.gallazo.library.logging.StateChangeAction
import com.gallazo.library.logging.StateChangeSubType
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * LogManager is responsible for managing logging across the application.
 * It provides methods for logging various types of events, errors, and informational messages.
 *
 * @property dispatcher The CoroutineDispatcher used for asynchronous logging operations.
 */
class LogManager(
    val sessionIdFlow: SplashStringSource? = null,
    val networkFlow: Flow<Network>? = null,
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ComponentCallbacks2, AccessibilityManager.TouchExplorationStateChangeListener,
    Application.ActivityLifecycleCallbacks {
    companion object {
        /**
         * appendInstant(3) prints the instant in UTC with exactly three fractional-second digits
         * and a trailing Z, so 30.12 seconds prints as 30.120.
         */
        val timestampFormatter: DateTimeFormatter =
            DateTimeFormatterBuilder().appendInstant(3).toFormatter()
    }

    private var logConfig: LogConfig? = null
    /**
     * CopyOnWriteArrayList makes each forEach walk a snapshot. A logger removed or added while a
     * pass is running causes no ConcurrentModificationException, and that pass does not see the
     * change.
     */
    private val loggers = CopyOnWriteArrayList<Logger>()
    /**
     * Any exception that escapes a launched block is routed to logError, which launches a new
     * coroutine on this same scope to report it.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        logError("LogManager", throwable.message, throwable)
    }

    // Listens for when a user gets to a new page through a new route.
    val navigationListener = NavController.OnDestinationChangedListener { _, destination, _ ->
        logNavigation(destination.route.toString(), StateChangeAction.Request)
    }
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope or its sibling log
     * dispatches.
     */
    private val scope =
        CoroutineScope(dispatcher + SupervisorJob() + exceptionHandler)

    /**
     * Kotlin runs property initializers and init blocks in declaration order. Keeping this block
     * last means loggers and scope already exist before this instance is handed to
     * LogManagerHolder.
     */
    init {
        LogManagerHolder.install(staticCompositionLocalOf { this })
    }

    /**
     * Initializes the LogManager with the given configuration.
     *
     * @param logConfig The configuration for the loggers.
     */
    @SuppressLint("LogNotTimber")
    fun initialize(logConfig: LogConfig?) {
        this.logConfig = logConfig
        // Failed loggers are collected and removed only after the loop, so every logger gets a
        // chance to initialize in this pass.
        val failedLoggers = mutableListOf<Logger>()
        loggers.forEach { logger ->
            try {
                // Initialization runs synchronously on the caller's thread. Each logger gets the
                // scope's context so that its own coroutines share the supervisor job and
                // exception handler.
                logger.initialize(logConfig, scope.coroutineContext)
            } catch (exception: Exception) {
                // notifyOtherLoggers is a suspend function, so it needs its own coroutine here.
                // The notification may run before or after the failed logger is removed, and the
                // filter excludes that logger either way.
                scope.launch {
                    notifyOtherLoggers(logger, "LogManager", "logger failed at initialize", exception)
                }
                failedLoggers.add(logger)
            }
        }
        failedLoggers.forEach { logger ->
            removeLogger(logger)
        }
        // The collectors start only after loggers are initialized and failures are removed, so the
        // first session id and network value reach only working loggers. Each call to initialize
        // starts another set of collectors.
        collectSessionId()
        collectConfigFlow()
        collectNetworkFlow()
    }

    // Sets up a FlowCollector to listen to network requests and pass data down
    @SuppressLint("LogNotTimber")
    private fun collectNetworkFlow() {
        scope.launch {
            // When networkFlow is null this coroutine completes immediately and no network events
            // are forwarded.
            networkFlow?.collect { value ->
                logNetwork(value)
            }
        }
    }

    /**
     * Notifies all loggers except the one that failed about an error during a specific operation.
     *
     * @param problemLogger The logger that failed.
     * @param tag The tag for the log message.
     * @param message The error message.
     * @param exception The exception that occurred.
     */
    @SuppressLint("LogNotTimber")
    private suspend fun notifyOtherLoggers(
        problemLogger: Logger,
        tag: String,
        message: String,
        exception: Throwable
    ) {
        // The timestamp is taken once, so every notified logger receives the same value.
        val loggerOutputTimestamp = formatCurrentTimeWith(timestampFormatter)
        Log.e(tag, message, exception)
        // filter builds a separate list, and equality decides which logger counts as the failed
        // one.
        loggers.filter { it != problemLogger }.forEach { logger ->
            logger.error(
                loggerOutputTimestamp, tag, message, exception, null
            )
        }
    }

    /**
     * Passes the given session ID to all loggers, removing any logger that fails.
     *
     * @param sessionId The current session ID.
     */
    @SuppressLint("LogNotTimber")
    fun logSession2(sessionId: String) {
        Log.d("LogManager", "sessionId $sessionId")
        // Unlike initialize, session delivery runs inside the scope. Any logger that throws is
        // reported to the others and then removed.
        scope.launch {
            val failedLoggers = mutableListOf<Logger>()
            loggers.forEach { logger ->
                try {
                    logger.logSession(sessionId)
                } catch (exception: Exception) {
                    notifyOtherLoggers(logger, "LogManager", "logger failed at logSession()", exception)
                    failedLoggers.add(logger)
                }
            }
            failedLoggers.forEach { logger ->
                removeLogger(logger)
            }
        }
    }

    /**
     * Logs a page load event with the given ID, title, and screen type.
     *
     * @param id The ID of the page.
     * @param title The title of the page.
     * @param screenType The type of screen being loaded.
     */
    fun logPageLoad(id: String, title: String, screenType: String) {
        // Title and screen type travel as custom fields under LogKeys.TITLE and
        // LogKeys.SCREEN_TYPE, with the page id used as the state-change scope.
        logStateChange(
            id,
            StateChangeSubType.Navigation,
            StateChangeAction.PageLoad,
            mapOf(LogKeys.TITLE to title, LogKeys.SCREEN_TYPE to screenType)
        )
    }

    /**
     * Logs an event with the given attributes.
     *
     * @param event The name of the event.
     * @param attributes A map of attributes to include with the event.
     *
     * This method sends the event to each registered logger, catching any
     * exceptions that occur and removing loggers that fail.
     */
    @SuppressLint("LogNotTimber")
    fun logEvent(
        event: String,
        attributes: Map<String, Any>,
    ) {
        Log.d("LogManager", "event=$event attributes=$attributes")
        // The event and its attributes go to every logger without filtering on the logging-enabled
        // flag from collectConfigFlow.
        scope.launch {
            val failedLoggers = mutableListOf<Logger>()
            loggers.forEach { logger ->
                try {
                    logger.reportEvent(event, attributes)
                } catch (exception: Exception) {
                    notifyOtherLoggers(logger, "LogManager", "logger failed at reportEvent()", exception)
                    failedLoggers.add(logger)
                }
            }
            failedLoggers.forEach { logger ->
                removeLogger(logger)
            }
        }
    }

    /**
     * Logs a message at the debug level.
     *
     * @param tag The tag used to identify the source of the log message.
     * @param message The message to be logged.
     * @param attributes Optional attributes to include with the log message.
     */
    /** logInfo under the name the push registration calls */
    fun logMessage(tag: String, message: String) = logInfo(tag, message)

    fun logDebug(
        tag: String,
        message: String,
        attributes: Map<String, String>? = null,
    ) {
        // The timestamp is captured on the calling thread before launching, so it records when the
        // call was made rather than when the dispatcher runs the block. The other log methods
        // follow the same pattern.
        val loggerOutputTimestamp = formatCurrentTimeWith(timestampFormatter)
        // The logcat line is written synchronously, even when no loggers are registered.
        Log.d(tag, message)
        scope.launch {
            val failedLoggers = mutableListOf<Logger>()
            loggers.forEach { logger ->
                try {
                    logger.debug(
                        loggerOutputTimestamp,
                        tag,
                        message,
                        attributes
                    )
                } catch (exception: Exception) {
                    notifyOtherLoggers(logger, "LogManager", "logger failed at d()", exception)
                    failedLoggers.add(logger)
                }
            }
            failedLoggers.forEach { logger ->
                removeLogger(logger)
            }
        }
    }

    /**
     * Logs a verbose message with a given tag, message, and optional attributes.
     *
     * @param tag The tag used to identify the log message.
     * @param message The log message to be recorded.
     * @param attributes Optional attributes to include with the log message.
     */
    @SuppressLint("LogNotTimber")
    fun logVerbose(
        tag: String,
        message: String,
        attributes: Map<String, String>? = null,
    ) {
        val loggerOutputTimestamp = formatCurrentTimeWith(timestampFormatter)
        Log.v(tag, message)
        scope.launch {
            val failedLoggers = mutableListOf<Logger>()
            loggers.forEach { logger ->
                try {
                    logger.verbose(loggerOutputTimestamp, tag, message, attributes)
                } catch (exception: Exception) {
                    notifyOtherLoggers(logger, "LogManager", "logger failed at v()", exception)
                    failedLoggers.add(logger)
                }
            }
            failedLoggers.forEach { logger ->
                removeLogger(logger)
            }
        }
    }

    /**
     * Logs an informational message with a given tag, message, and optional attributes.
     *
     * @param tag The tag used to identify the log message.
     * @param message The log message to be recorded.
     * @param attributes Optional attributes to include with the log message.
     */
    @SuppressLint("LogNotTimber")
    fun logInfo(
        tag: String,
        message: String,
        attributes: Map<String, String>? = null,
    ) {
        val loggerOutputTimestamp = formatCurrentTimeWith(timestampFormatter)
        Log.i(tag, message)
        scope.launch {
            val failedLoggers = mutableListOf<Logger>()
            loggers.forEach { logger ->
                try {
                    logger.info(
                        loggerOutputTimestamp,
                        tag,
                        message,
                        attributes
                    )
                } catch (exception: Exception) {
                    notifyOtherLoggers(logger, "LogManager", "logger failed at i()", exception)
                    failedLoggers.add(logger)
                }
            }
            failedLoggers.forEach { logger ->
                removeLogger(logger)
            }
        }
    }

    /**
     * Logs a warning message with the given tag, message, throwable, and custom fields.
     *
     * @param tag The tag to be associated with the log message.
     * @param message The log message.
     * @param throwable An optional exception that occurred, if any.
     * @param customFields Optional custom fields to be included in the log.
     */
    @SuppressLint("LogNotTimber")
    fun logWarning(
        tag: String,
        message: String,
        throwable: Throwable? = null,
        customFields: Map<String, String>? = null,
    ) {
        val loggerOutputTimestamp = formatCurrentTimeWith(timestampFormatter)
        Log.w(tag, message, throwable)
        scope.launch {
            val failedLoggers = mutableListOf<Logger>()
            loggers.forEach { logger ->
                try {
                    logger.warning(
                        loggerOutputTimestamp,
                        tag,
                        message,
                        throwable,
                        customFields
                    )
                } catch (exception: Exception) {
                    notifyOtherLoggers(logger, "LogManager", "logger failed at w()", exception)
                    failedLoggers.add(logger)
                }
            }
            failedLoggers.forEach { logger ->
                removeLogger(logger)
            }
        }
    }

    /**
     * Logs an error message with the given tag, message, throwable, and custom fields.
     *
     * @param tag The tag associated with the log message.
     * @param message The log message.
     * @param throwable An optional exception that occurred.
     * @param customFields Optional custom fields to be included in the log.
     */
    @SuppressLint("LogNotTimber")
    fun logError(
        tag: String,
        message: String?,
        throwable: Throwable? = null,
        customFields: Map<String, String>? = null,
    ) {
        val loggerOutputTimestamp = formatCurrentTimeWith(timestampFormatter)
        Log.e(tag, message, throwable)
        scope.launch {
            val failedLoggers = mutableListOf<Logger>()
            loggers.forEach {
                try {
                    it.error(
                        loggerOutputTimestamp,
                        tag,
                        message,
                        throwable,
                        customFields
                    )
                } catch (exception: Exception) {
                    // Unlike the other dispatch methods, a logger that fails here is dropped
                    // without notifying the other loggers.
                    failedLoggers.add(it)
                }
            }
            failedLoggers.forEach {
                removeLogger(it)
            }
        }
    }

    /**
     * Logs a state change with the specified scope, subtype, action, and optional custom fields.
     *
     * @param scope The scope of the state change.
     * @param subType The subtype of the state change.
     * @param action The action performed during the state change.
     * @param customFields Optional custom fields to include with the state change.
     */
    @SuppressLint("LogNotTimber")
    fun logStateChange(
        scope: String,
        subType: StateChangeSubType,
        action: StateChangeAction,
        customFields: Map<String, String> = mapOf(),
    ) {
        val loggerOutputTimestamp = formatCurrentTimeWith(timestampFormatter)
        Log.d("stateChange", "$scope ${subType} $action")
        // The parameter named scope shadows the property, so the coroutine scope has to be reached
        // through this.scope here.
        this.scope.launch {
            val failedLoggers = mutableListOf<Logger>()
            loggers.forEach { logger ->
                try {
                    // Note the argument order: subType and action come before the scope string.
                    logger.onStateChanged(
                        loggerOutputTimestamp,
                        subType,
                        action,
                        scope,
                        customFields
                    )
                } catch (exception: Exception) {
                    notifyOtherLoggers(
                        logger,
                        "LogManager",
                        "logger failed at onStateChanged()",
                        exception
                    )
                    failedLoggers.add(logger)
                }
            }
            failedLoggers.forEach { logger ->
                removeLogger(logger)
            }
        }
    }

    // Collects session ids and passes each one to all loggers
    @SuppressLint("LogNotTimber")
    fun collectSessionId() {
        scope.launch {
            // When sessionIdFlow is null nothing is collected. Each value starts another dispatch
            // through logSession2.
            sessionIdFlow?.collect { value ->
                logSession2(value)
            }
        }
    }

    // Collects session config updates
    fun collectConfigFlow() {
        scope.launch {
            SessionControllerProvider.defaultInstance.configFlow.collect { value ->
                when (value?.config?.logging?.events) {
                    false -> logDebug("LogManager", "logging is disabled")
                    true -> logDebug("LogManager", "logging is enabled")
                    else -> {}
                }
            }
        }
    }

    /**
     * Removes a specified logger from the list.
     *
     * @param logger The logger to be removed.
     *
     * Does nothing if the logger is not found in the list.
     */
    @SuppressLint("LogNotTimber")
    fun removeLogger(logger: Logger) {
        Log.d("LogManager", "called to remove $logger")
        synchronized(loggers) {
            // A logger that is no longer in the list is skipped without error, for example when
            // two dispatch passes both caught a failure from the same logger.
            loggers.remove(logger)
        }
    }

    /**
     * Adds one or more loggers to the collection.
     *
     * @param loggers Vararg of Logger instances to be added.
     */
    @SuppressLint("LogNotTimber")
    fun addLoggers(vararg loggers: Logger) {
        Log.d("LogManager", "called to add ${loggers}")
        // Collections.addAll inserts one element at a time. The lock stops removeLogger from
        // running in the middle of a multi-logger add, but unlocked readers such as forEach may
        // still see only part of the batch.
        synchronized(this.loggers) {
            Collections.addAll(this.loggers, *loggers)
        }
    }

    /**
     * This method logs the details of a device, including its version, device name,
     * OS version, carrier, environment, WebView version, security patch, and connection type.
     * The details are logged at the current timestamp and passed down to the [loggers].
     *
     * @param version The version of the application.
     * @param device The device name.
     * @param osVersion The operating system version.
     * @param carrier The carrier of the device.
     * @param environment The environment the device is operating in.
     * @param webViewVersion The version of the WebView.
     * @param securityPatch The security patch version.
     * @param connection The type of network connection.
     */
    @SuppressLint("LogNotTimber")
    fun logDeviceDetails(
        version: String,
        device: String,
        osVersion: String,
        carrier: String,
        environment: String,
        webViewVersion: String,
        securityPatch: String,
        connection: String,
    ) {
        // Device details go only to the loggers. Nothing is written to logcat for this call.
        val loggerOutputTimestamp = formatCurrentTimeWith(timestampFormatter)
        scope.launch {
            val failedLoggers = mutableListOf<Logger>()
            loggers.forEach { logger ->
                try {
                    logger.deviceDetails(
                        loggerOutputTimestamp,
                        version,
                        device,
                        osVersion,
                        carrier,
                        environment,
                        webViewVersion,
                        securityPatch,
                        connection,
                    )
                } catch (exception: Exception) {
                    notifyOtherLoggers(
                        logger,
                        "LogManager",
                        "logger failed at deviceDetails()",
                        exception
                    )
                    failedLoggers.add(logger)
                }
            }
            failedLoggers.forEach { logger ->
                removeLogger(logger)
            }
        }
    }

    /**
     * Logs a link state change event.
     *
     * @param id The identifier for the state change.
     */
    fun logLink(id: String) {
        // A link is an Interaction state change with the Link action and no custom fields.
        logStateChange(id, StateChangeSubType.Interaction, StateChangeAction.Link)
    }

    /**
     * Logs an interaction state change event with the given action.
     *
     * @param id The identifier for the state change.
     * @param action The action performed.
     */
    fun logInteraction(id: String, action: StateChangeAction) {
        logStateChange(id, StateChangeSubType.Interaction, action)
    }

    /**
     * Flushes all loggers, removing any logger that fails.
     */
    @SuppressLint("LogNotTimber")
    fun flushLogs() {
        Log.d("LogManager", "flushing logs")
        scope.launch {
            val failedLoggers = mutableListOf<Logger>()
            loggers.forEach {
                try {
                    // Flush failures are handled like any other failure: the other loggers are
                    // told and the failing logger is removed.
                    it.flush()
                } catch (exception: Exception) {
                    notifyOtherLoggers(it, "LogManager", "flush error", exception)
                    failedLoggers.add(it)
                }
            }
            failedLoggers.forEach {
                removeLogger(it)
            }
        }
    }

    /**
     * Logs the creation of an activity.
     *
     * @param activity The activity being created.
     * @param savedInstanceState A Bundle object containing the activity's previously saved state, or null if there is no saved state.
     *
     * This method logs the lifecycle event when an activity is created.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // localClassName is used as the lifecycle name, so every activity callback reports the
        // same name for a given activity.
        logLifecycle(
            activity.localClassName,
            LifecycleType.OnActivityCreated
        )
    }

    /**
     * Logs the destruction of an activity.
     *
     * @param activity The activity being destroyed.
     */
    override fun onActivityDestroyed(activity: Activity) {
        logLifecycle(
            activity.localClassName,
            LifecycleType.OnActivityDestroyed
        )
    }

    /**
     * Called when an activity is paused.
     *
     * This method logs the lifecycle event of the activity being paused.
     *
     * @param activity The activity that is being paused.
     */
    override fun onActivityPaused(activity: Activity) {
        logLifecycle(
            activity.localClassName,
            LifecycleType.OnActivityPaused
        )
    }

    /**
     * Logs the lifecycle event when an activity is resumed.
     *
     * @param activity The activity that has been resumed.
     */
    override fun onActivityResumed(activity: Activity) {
        logLifecycle(
            activity.localClassName,
            LifecycleType.OnActivityResumed
        )
    }

    /**
     * Logs the saved instance state of an activity.
     *
     * @param activity The activity for which the instance state is being saved.
     * @param outState The Bundle in which the state will be saved.
     *
     * This method logs the lifecycle event when the activity's instance state is saved.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        logLifecycle(
            activity.localClassName,
            LifecycleType.OnActivitySaveInstanceState
        )
    }

    /**
     * Called when an activity is started.
     *
     * This method logs the lifecycle event of the activity being started.
     *
     * @param activity The activity that has been started.
     */
    override fun onActivityStarted(activity: Activity) {
        logLifecycle(activity.localClassName, LifecycleType.OnActivityStarted)
    }

    /**
     * Called when an activity is stopped.
     *
     * @param activity The activity that has been stopped.
     *
     * This method logs the lifecycle event when an activity is stopped.
     */
    override fun onActivityStopped(activity: Activity) {
        logLifecycle(activity.localClassName, LifecycleType.OnActivityStopped)
    }

    /**
     * Called by the system when the device configuration changes while your
     * component is running.
     *
     * This implementation logs the new configuration details.
     *
     * @param newConfig The new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // The whole configuration string is passed as the lifecycle name.
        logLifecycle(newConfig.toString(), LifecycleType.OnConfigChanged)
    }

    /**
     * Called when the system is running low on memory.
     *
     * This method logs a debug message indicating that the system is running low on memory.
     */
    override fun onLowMemory() {
        logDebug("LogManager", "onLowMemory")
    }

    /**
     * Called when the touch exploration state changes.
     *
     * This method logs the touch exploration state in verbose mode.
     *
     * @param enabled Indicates whether touch exploration is enabled.
     */
    override fun onTouchExplorationStateChanged(enabled: Boolean) {
        // The value is "true" or "false", tagged with LogKeys.A11Y.
        logVerbose(LogKeys.A11Y, enabled.toString())
    }

    /**
     * Called when the system asks the app to trim memory.
     * This method logs the memory trimming level.
     *
     * @param level The level of memory trimming required.
     */
    @SuppressLint("TrimMemory")
    override fun onTrimMemory(level: Int) {
        // The raw trim level integer is logged as given.
        logDebug("LogManager", "trimMemory: $level")
    }

    /**
     * Logs a lifecycle event with the given name, type, and optional attributes.
     */
    fun logLifecycle(name: String, type: LifecycleType, attributes: Map<String, String>? = null) {
        val loggerOutputTimestamp = formatCurrentTimeWith(timestampFormatter)
        Log.d("LogManager", "$name:$type")
        scope.launch {
            val failedLoggers = mutableListOf<Logger>()
            loggers.forEach { logger ->
                try {
                    logger.lifecycle(loggerOutputTimestamp, name, type, attributes)
                } catch (exception: Exception) {
                    notifyOtherLoggers(logger, "LogManager", "logger failed at lifecycle()", exception)
                    failedLoggers.add(logger)
                }
            }
            failedLoggers.forEach { logger ->
                removeLogger(logger)
            }
        }
    }

    /**
     * Logs a navigation state change for the given route, with query parameter values masked.
     *
     * @param route The route navigated to.
     * @param action The navigation action.
     */
    fun logNavigation(route: String, action: StateChangeAction) {
        // The route is masked before it reaches logStateChange, so neither logcat nor the loggers
        // receive query values.
        logStateChange(redactUrl(route), StateChangeSubType.Navigation, action)
    }

    // Masks the value of every query parameter in the given URL
    fun redactUrl(url: String): String{
        return try {
            // A URL with no '?' or more than one '?' does not split into exactly two parts, so it
            // is returned unchanged.
            val parts = url.split("?")
            if (parts.size == 2) {
                val baseUrl = parts[0]
                val queryString = parts[1]
                // Every parameter keeps its key and gets a fixed mask, for example
                // "home?user=ab&x=1" becomes "home?user=*****&x=*****". A bare "a?flag" becomes
                // "a?flag=*****". An empty query "a?" becomes "a?=*****", because splitting an
                // empty string yields one empty element.
                val redactedQueryParams = queryString.split("&").map { param ->
                    val key = param.split("=")[0]
                    val maskedValue = "*****"
                    "$key=$maskedValue"
                }.joinToString("&")

                "$baseUrl?$redactedQueryParams"
            } else {
                url
            }
        } catch (exception: Exception) {
            // On failure the error is logged and an empty string is returned in place of the
            // route.
            logError("LogManager", exception.message, exception)
            ""
        }
    }

    /**
     * Writes the request summary to logcat, then forwards the Network value to every logger. Any
     * logger that throws is reported to the others and removed.
     */
    fun logNetwork(network: Network) {
        // The duration is printed with an ms suffix.
        Log.d("network", "${network.method} ${network.url} ${network.responseCode} Duration: ${network.duration}ms")
        scope.launch {
            val failedLoggers = mutableListOf<Logger>()
            loggers.forEach { logger ->
                try {
                    logger.network(network)
                } catch (exception: Exception) {
                    notifyOtherLoggers(logger, "LogManager", "logger failed at network()", exception)
                    failedLoggers.add(logger)
                }
            }
            failedLoggers.forEach { logger ->
                removeLogger(logger)
            }
        }
    }

}
