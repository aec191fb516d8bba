package com.raltevo.android.vhbuildertools.logging2

import com.gallazo.library.logging.LifecycleType
import com.gallazo.library.logging.Network
import com.gallazo.library.logging.StateChangeAction
import com.gallazo.library.logging.StateChangeSubType
import kotlin.coroutines.CoroutineContext

/**
 * One destination of LogManager's output (an analytics agent, the events service, logcat ...).
 * A logger that throws is reported to the others and removed.
 */
interface Logger {
    fun initialize(logConfig: LogConfig?, coroutineContext: CoroutineContext) {}
    fun logSession(sessionId: String) {}
    fun reportEvent(event: String, attributes: Map<String, Any>) {}
    fun debug(timestamp: String, tag: String, message: String, attributes: Map<String, String>?) {}
    fun verbose(timestamp: String, tag: String, message: String, attributes: Map<String, String>?) {}
    fun info(timestamp: String, tag: String, message: String, attributes: Map<String, String>?) {}
    fun warning(timestamp: String, tag: String, message: String, throwable: Throwable?, customFields: Map<String, String>?) {}
    fun error(timestamp: String, tag: String, message: String?, throwable: Throwable?, customFields: Map<String, String>?) {}
    fun onStateChanged(
        timestamp: String,
        subType: StateChangeSubType,
        action: StateChangeAction,
        scope: String,
        customFields: Map<String, String>,
    ) {}
    fun deviceDetails(
        timestamp: String,
        version: String,
        device: String,
        osVersion: String,
        carrier: String,
        environment: String,
        webViewVersion: String,
        securityPatch: String,
        connection: String,
    ) {}
    fun lifecycle(timestamp: String, name: String, type: LifecycleType, attributes: Map<String, String>?) {}
    fun network(network: Network) {}
    fun flush() {}
}
