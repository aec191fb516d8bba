/*
 * Exposes the SDK's public operations as one process-wide controller, and passes each call on to
 * the MMECore singleton. Most operations come as a public overload and an internal overload. The
 * public one forwards with the companion's main-thread dispatcher as callbackDispatcher, and the
 * internal one launches the core call on a shared coroutine scope. Results and errors reach the
 * caller through a callback. The WhiteBox and list-version calls instead block the calling thread
 * with runBlocking and return the value directly. The UBA accessor sets up a separate library
 * singleton under a lock.
 */
package com.belnevio

import android.app.Application
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import com.belnevio.sse.core.MMECore
import com.belnevio.uba.Uba
import com.belnevio.uba.UbaProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * This class is used a controller class for call any public method of the SDK
 */
internal class MMEControllerImpl private constructor() {

    /**
     * Holds state shared by every call through the controller: one instance, one lock and one
     * coroutine scope.
     */
    companion object {

        /**
         * The lazy delegate uses its default synchronized mode, so concurrent first calls still
         * build exactly one controller, and the private constructor prevents any other instance.
         */
        @JvmStatic
        internal val instance: MMEControllerImpl by lazy { MMEControllerImpl() }

        /**
         * Monitor used only by getUbaInstance, so that two threads cannot both run
         * UbaProvider.init.
         */
        private val lockUba = Any()

        /**
         * Launches that name no dispatcher run on Dispatchers.Default, so their callbacks fire on
         * a background worker thread. SupervisorJob keeps one failed call from cancelling the
         * others. The empty exception handler swallows uncaught failures instead of crashing the
         * process, which leaves the completion handlers below as the only way an error reaches a
         * caller.
         */
        private val scope = CoroutineScope(
            Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, _ -> },
        )

        /**
         * Despite its name, this is the Android main-thread dispatcher; the overloads pass it as
         * the callbackDispatcher argument.
         */
        private val ioDispatcher = Dispatchers.Main
    }

    /**
     * Initial steps to activate SDK service
     */
    internal fun initiate(
        application: Application,
        accountGuid: String,
        serverKeysMessage: ByteArray,
        activationCode: String? = null,
        keystoreType: String? = null,
        customMap: Map<String, String>? = null,
        serverUrl: String,
        deviceToken: String? = null,
        callback: InMobileCallback<Map<String, Any>>,
    ) {
        // The trailing positional ioDispatcher and callback are valid only because every named
        // argument before them sits in its own position, so they bind to callbackDispatcher and
        // callback; reordering the named arguments would break this.
        initiate(
            accountGuid = accountGuid,
            serverKeysMessage = serverKeysMessage,
            activationCode = activationCode,
            keystoreType = keystoreType,
            customMap = customMap,
            serverUrl = serverUrl,
            deviceToken = deviceToken,
            ioDispatcher,
            callback,
        )
    }

    /**
     * Initial steps to activate SDK service
     */
    internal fun initiate(
        accountGuid: String,
        serverKeysMessage: ByteArray,
        activationCode: String? = null,
        keystoreType: String? = null,
        customMap: Map<String, String>? = null,
        serverUrl: String,
        deviceToken: String? = null,
        callbackDispatcher: CoroutineDispatcher = ioDispatcher,
        callback: InMobileCallback<Map<String, Any>>,
    ) {
        // Fire-and-forget: initiate returns before the core call runs, and the Job is used only to
        // report failures.
        scope.launch {
            val response = MMECore.instance.initiate(
                accountGuid = accountGuid,
                serverKeysMessage = serverKeysMessage,
                activationCode = activationCode,
                keyStore = keystoreType,
                serverUrl = serverUrl,
                customMap = customMap,
                deviceToken = deviceToken,
            )
            // If onComplete itself throws here, the job fails with that exception, and the
            // completion handler below calls onComplete a second time with it.
            callback.onComplete(response, null)
        }.invokeOnCompletion { cause ->
            if (cause != null) {
                // The cause is non-null for any exception thrown in the block and for cancellation
                // (a CancellationException); normal completion skips this branch because the
                // result was already delivered.
                callback.onComplete(null, cause)
            }
        }
    }

    /**
     * Authenticating a user by using biometric or
     * device security features(Pin, Pattern or Passcode)
     */
    fun authenticate(
        application: Application,
        activity: FragmentActivity,
        promptInfo: BiometricPrompt.PromptInfo,
        callback: DeviceAccessBiometricsCallback,
    ) {
        // Returns at once. The device access check and the signal run on the main thread, and
        // the callback fires there after authenticate returns.
        scope.launch(Dispatchers.Main) {
            // A null result means the device access check passed; any non-null value is treated as
            // the failure detail and is handed to the callback as is.
            val response = MMECore.instance.initiateDeviceAccess(activity, promptInfo, application)
            // In both branches the signal is sent before the callback. There is no completion
            // handler here, so an exception from the core call is swallowed by the scope's empty
            // handler and neither callback method fires.
            if (response == null) {
                MMECore.instance.sendDeviceAccessBiometricSignal(
                    isSuccess = true,
                    context = application,
                )
                callback.onDeviceAccessCheckPassed()
            } else {
                MMECore.instance.sendDeviceAccessBiometricSignal(
                    isSuccess = false,
                    context = application,
                )
                callback.onDeviceAccessCheckFailed(response)
            }
        }
    }

    /**
     * Getting malware detection state of the current device
     */
    fun getMalwareDetectionState(callback: InMobileMalwareLogCallback) {
        // Public entry point; forwards the main dispatcher so the internal overload keeps the same
        // signature for every caller.
        getMalwareDetectionState(ioDispatcher, callback)
    }

    /**
     * Getting malware detection state of the current device
     */
    internal fun getMalwareDetectionState(
        callbackDispatcher: CoroutineDispatcher = ioDispatcher,
        callback: InMobileMalwareLogCallback,
    ) {
        // Runs on Dispatchers.Default; on success the log goes to onComplete with a null error,
        // and on failure the completion handler sends a null log with the cause.
        scope.launch {
            val malwareLog = MMECore.instance.getMalwareDetectionState()
            callback.onComplete(malwareLog, null)
        }.invokeOnCompletion { cause ->
            if (cause != null) {
                callback.onComplete(null, cause)
            }
        }
    }

    /**
     * Retrieve pending messages from the server
     */
    fun getPendingMessagesFromServer(
        serverURL: String?,
        callback: InMobileCallback<List<InAuthenticateMessage>>,
    ) {
        // A null serverURL is passed through unchecked; any handling of it is left to the core.
        getPendingMessagesFromServer(serverURL, ioDispatcher, callback)
    }

    /**
     * Retrieve pending messages from the server
     */
    internal fun getPendingMessagesFromServer(
        serverURL: String?,
        callbackDispatcher: CoroutineDispatcher = ioDispatcher,
        callback: InMobileCallback<List<InAuthenticateMessage>>,
    ) {
        scope.launch {
            // The list from the core is passed to the callback without copying or filtering.
            val pendingMessagesFromServer = MMECore.instance.getPendingMessagesFromServer(serverURL)
            callback.onComplete(pendingMessagesFromServer, null)
        }.invokeOnCompletion { cause ->
            if (cause != null) {
                callback.onComplete(null, cause)
            }
        }
    }

    /**
     * Getting root detection state of the current device
     */
    fun getRootDetectionState(
        findHiddenBinaries: Boolean = false,
        callback: InMobileRootLogCallback,
    ) {
        // findHiddenBinaries defaults to false, so a caller that omits it gets the check without
        // the hidden-binary search.
        getRootDetectionState(findHiddenBinaries, ioDispatcher, callback)
    }

    /**
     * Getting root detection state of the current device
     */
    internal fun getRootDetectionState(
        findHiddenBinaries: Boolean = false,
        callbackDispatcher: CoroutineDispatcher = ioDispatcher,
        callback: InMobileRootLogCallback,
    ) {
        scope.launch {
            // The flag goes straight to the core, which chooses how deep the root scan runs.
            val rootDetectionState = MMECore.instance.getRootDetectionState(findHiddenBinaries)
            callback.onComplete(rootDetectionState, null)
        }.invokeOnCompletion { cause ->
            if (cause != null) {
                callback.onComplete(null, cause)
            }
        }
    }

    /**
     * getting UbaClient instance to call UBA SDK public methods
     */
    fun getUbaInstance(): Uba? {
        // Double-checked initialization: the first check avoids taking the lock once UBA exists,
        // and the second check inside the lock stops a thread that waited from initializing again.
        if (UbaProvider.instance == null) {
            // thread safe initiation of uba library singleton
            synchronized(lockUba) {
                // Starts the UBA URL lookup on the shared scope without waiting. The Deferred is
                // discarded, so init below runs whether or not the lookup has finished, and any
                // failure in it goes to the empty handler.
                scope.async {
                    MMECore.instance.getUbaUrl()
                }
                if (UbaProvider.instance == null) {
                    UbaProvider.init(MMECore.instance.appContext)
                }
            }
        }
        // Can still return null if init did not set the instance; callers must handle null.
        return UbaProvider.instance
    }

    /**
     * Requesting a list update
     */
    fun requestListUpdate(
        requestSelectionList: List<String>,
        deltaVersion: String? = null,
        serverURL: String,
        callback: InMobileStringObjectMapCallback,
    ) {
        // The public overload forwards its arguments in its own parameter order, with the main
        // dispatcher added.
        requestListUpdate(requestSelectionList, deltaVersion, serverURL, ioDispatcher, callback)
    }

    /**
     * Requesting a list update
     */
    internal fun requestListUpdate(
        requestSelectionList: List<String>,
        deltaVersion: String? = null,
        serverURL: String,
        callbackDispatcher: CoroutineDispatcher = ioDispatcher,
        callback: InMobileStringObjectMapCallback,
    ) {
        scope.launch {
            val response = MMECore.instance
                .requestListUpdate(deltaVersion, requestSelectionList, serverURL)
            callback.onComplete(response, null)
        }.invokeOnCompletion { cause ->
            if (cause != null) {
                callback.onComplete(null, cause)
            }
        }
    }

    /**
     * Getting List Version of a signatureFile
     */
    fun requestListVersion(
        signatureFile: String,
    ): String? {
        // Blocks the calling thread until the core returns, so a call on the main thread stalls
        // the UI for the whole lookup; a null result is returned unchanged.
        return runBlocking {
            MMECore.instance.getListVersion(signatureFile)
        }
    }

    /**
     * Serialize and send a custom log
     */
    fun sendCustomLog(
        customLogMap: Map<String, String>?,
        transactionId: String? = null,
        serverURL: String?,
        disclosureMap: Map<MMEConstants.DISCLOSURES, Boolean>? = null,
        callback: InMobileStringObjectMapCallback,
    ) {
        // Forwards to the internal overload, which passes disclosureMap straight through to the
        // core.
        sendCustomLog(customLogMap, transactionId, serverURL, disclosureMap, ioDispatcher, callback)
    }

    /**
     * Serialize and send a custom log
     */
    internal fun sendCustomLog(
        customLogMap: Map<String, String>?,
        transactionId: String? = null,
        serverURL: String?,
        disclosureMap: Map<MMEConstants.DISCLOSURES, Boolean>?,
        callbackDispatcher: CoroutineDispatcher = ioDispatcher,
        callback: InMobileStringObjectMapCallback,
    ) {
        scope.launch {
            val response = MMECore.instance
                .sendCustomLog(customLogMap, transactionId, serverURL, disclosureMap)
            callback.onComplete(response, null)
        }.invokeOnCompletion { cause ->
            if (cause != null) {
                callback.onComplete(null, cause)
            }
        }
    }

    /**
     * Response to customer for their challenge
     */
    fun sendCustomerResponse(
        response: String?,
        inAuthenticateMessage: InAuthenticateMessage?,
        serverURL: String?,
        customMap: Map<String, String>? = null,
        eventId: String? = null,
        priority: String? = null,
        callback: InMobileCallback<Map<String, Any>>,
    ) {
        // Arguments are positional here, so the order must match the internal overload's parameter
        // list exactly.
        sendCustomerResponse(
            response,
            inAuthenticateMessage,
            serverURL,
            customMap,
            eventId,
            priority,
            ioDispatcher,
            callback,
        )
    }

    /**
     * Response to customer for their challenge
     */
    internal fun sendCustomerResponse(
        response: String?,
        inAuthenticateMessage: InAuthenticateMessage?,
        serverURL: String?,
        customMap: Map<String, String>?,
        eventId: String?,
        priority: String?,
        callbackDispatcher: CoroutineDispatcher = ioDispatcher,
        callback: InMobileCallback<Map<String, Any>>,
    ) {
        scope.launch {
            // Named arguments keep these six nullable values matched to the core's parameters
            // regardless of their order.
            val customerResponse = MMECore.instance.sendCustomerResponse(
                response = response,
                inAuthenticateMessage = inAuthenticateMessage,
                serverURL = serverURL,
                customMap = customMap,
                eventId = eventId,
                priority = priority,
            )
            callback.onComplete(customerResponse, null)
        }.invokeOnCompletion { cause ->
            if (cause != null) {
                callback.onComplete(null, cause)
            }
        }
    }

    /**
     * Prepare and upload logs to the server based on the log selection list
     */
    fun sendLogs(
        logSelectionList: List<String>? = null,
        customMap: Map<String, String>? = null,
        transactionId: String? = null,
        serverURL: String?,
        disclosureMap: Map<MMEConstants.DISCLOSURES, Boolean>? = null,
        callback: InMobileStringObjectMapCallback,
    ) {
        // Every parameter except serverURL and callback has a default, so a caller can send logs
        // with only a URL and a callback.
        sendLogs(logSelectionList, customMap, transactionId, serverURL, disclosureMap, ioDispatcher, callback)
    }

    /**
     * Prepare and upload logs to the server based on the log selection list
     */
    internal fun sendLogs(
        logSelectionList: List<String>? = null,
        customMap: Map<String, String>? = null,
        transactionId: String? = null,
        serverURL: String?,
        disclosureMap: Map<MMEConstants.DISCLOSURES, Boolean>? = null,
        callbackDispatcher: CoroutineDispatcher = ioDispatcher,
        callback: InMobileStringObjectMapCallback,
    ) {
        scope.launch {
            // The list, map, transaction id, URL and disclosures are passed positionally in this
            // order; the core's parameter order must match.
            val sendLogsResult = MMECore.instance.sendLogs(
                logSelectionList,
                customMap,
                transactionId,
                serverURL,
                disclosureMap,
            )
            callback.onComplete(sendLogsResult, null)
        }.invokeOnCompletion { cause ->
            if (cause != null) {
                callback.onComplete(null, cause)
            }
        }
    }

    /**
     * Unregister current user and reset device
     */
    fun unregister(serverUrl: String, callback: InMobileCallback<Map<String, Any>>) {
        // Forwards with the main dispatcher; the reset itself is done entirely by the core call.
        unregister(serverUrl, ioDispatcher, callback)
    }

    /**
     * Unregister current user and reset device
     */
    internal fun unregister(
        serverUrl: String,
        callbackDispatcher: CoroutineDispatcher = ioDispatcher,
        callback: InMobileCallback<Map<String, Any>>,
    ) {
        scope.launch {
            // serverUrl is non-null by type here, so unlike the token update there is no early
            // check.
            val response = MMECore.instance.unregister(serverUrl)
            callback.onComplete(response, null)
        }.invokeOnCompletion { cause ->
            if (cause != null) {
                callback.onComplete(null, cause)
            }
        }
    }

    /**
     * Updating user's device token for push-notification
     */
    fun updateDeviceToken(
        deviceToken: String?,
        serverURL: String?,
        callback: InMobileCallback<Map<String, Any>>,
    ) {
        updateDeviceToken(deviceToken, serverURL, ioDispatcher, callback)
    }

    /**
     * Updating user's device token for push-notification
     */
    internal fun updateDeviceToken(
        deviceToken: String?,
        serverURL: String?,
        callbackDispatcher: CoroutineDispatcher = ioDispatcher,
        callback: InMobileCallback<Map<String, Any>>,
    ) {
        // Only null is rejected here. An empty string goes on to the core despite the error text,
        // and this error reaches the callback synchronously on the caller's thread before any
        // coroutine starts.
        if (serverURL == null) {
            callback.onComplete(
                null,
                InvalidParameterException(
                    "MISSING PARAMETER: SERVER URL",
                    "3196",
                    "Server url is null or empty",
                ),
            )
            // Returning here prevents the launch below, so the callback is called exactly once
            // with the parameter error.
            return
        }
        // Past the check, serverURL is smart-cast to a non-null String for the core call.
        scope.launch {
            val deviceTokenUpdateResponse =
                MMECore.instance.updateDeviceToken(deviceToken, serverURL)
            callback.onComplete(deviceTokenUpdateResponse, null)
        }.invokeOnCompletion { cause ->
            if (cause != null) {
                callback.onComplete(null, cause)
            }
        }
    }

    /**
     * create a file in WhiteBox crypto storage with encrypted content
     */
    fun whiteBoxCreateItem(
        filename: String,
        data: ByteArray,
        vararg policies: WhiteboxPolicy,
    ): String? {
        return runBlocking {
            // getOrThrow rethrows a failed Result's exception out of runBlocking to the caller, so
            // failures surface as exceptions, not nulls; the spread operator forwards the vararg
            // policies unchanged.
            MMECore.instance.makeItem(filename, data, *policies).getOrThrow()
        }
    }

    /**
     * destroy a WhiteBox item
     */
    fun whiteBoxDestroyItem(name: String, vararg policies: WhiteboxPolicy): String? {
        return runBlocking {
            // Unlike create and read, the core's value is returned as is, with no Result
            // unwrapping.
            MMECore.instance.destroyItem(name, *policies)
        }
    }

    /**
     * read a file in WhiteBox crypto storage with decrypted content
     */
    fun whiteBoxReadItem(name: String, vararg policies: WhiteboxPolicy): ByteArray? {
        return runBlocking {
            // Blocks the caller until decryption finishes; a failed Result rethrows its exception
            // rather than returning null.
            MMECore.instance.readItem(name, *policies).getOrThrow()
        }
    }

    /**
     * update a file in WhiteBox crypto storage with encrypted data
     */
    fun whiteBoxUpdateItem(
        name: String,
        data: ByteArray,
        vararg policies: WhiteboxPolicy,
    ): String? {
        return runBlocking {
            // Returns the core's value directly, as destroy does; the caller's thread is held
            // until the update completes.
            MMECore.instance.updateItem(name, data, *policies)
        }
    }
}
