/*
 * Exposes the SDK's entry points as one lazily created singleton that hands each call to its own
 * task object. Asynchronous calls follow one pattern: a public overload supplies the main
 * dispatcher and delegates to an internal overload. That overload launches the task in a shared
 * supervisor scope and attaches a completion handler built from the same callback. Synchronous
 * calls, such as the enrollment, registration and white-box item calls, instead run their task
 * inside runBlocking and return or throw its result on the calling thread. The scope and the
 * instance live in the companion, so every caller shares them for the life of the process.
 */
package com.belnevio

import android.app.Application
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.belnevio.MMEConstants.DISCLOSURES
import com.belnevio.sse.logging.Bio

/**
 * The private constructor leaves the companion's instance as the only way to obtain an object.
 */
class MMEImpl private constructor() {
    companion object {
        // Shared scope for all SDK work; a failing child job does not cancel the others.
        private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, _ -> })
        /**
         * Main dispatcher that every public overload passes as callbackDispatcher.
         */
        private val defaultDispatcher: MainCoroutineDispatcher = Dispatchers.Main

        @JvmStatic
        internal val instance: MMEImpl by lazy { MMEImpl() }
    }

    /**
     * Public form of init; it fixes the callback dispatcher to Main and passes every other
     * argument through unchanged, nulls included.
     */
    fun init(
        application: Application?,
        accountGuid: String?,
        serverKeysMessage: ByteArray?,
        applicationId: String? = null,
        advertisingId: String? = null,
        callback: InMobileCallback<String>
    ) {
        init(application, accountGuid, serverKeysMessage, applicationId, advertisingId, defaultDispatcher, callback)
    }

    internal fun init(
        application: Application?,
        accountGuid: String?,
        serverKeysMessage: ByteArray?,
        applicationId: String? = null,
        advertisingId: String? = null,
        callbackDispatcher: CoroutineDispatcher = defaultDispatcher,
        callback: InMobileCallback<String>
    ) {
        // An exception escaping the block fails the job, and the empty handler in scope absorbs
        // it. The completion handler attached next receives the job's cause, which is null on
        // normal completion. Each asynchronous method below relies on this same
        // launch-then-invokeOnCompletion pairing.
        scope.launch {
            InitCoroutine(this, application, accountGuid, serverKeysMessage, applicationId, advertisingId, callback)
        }.invokeOnCompletion(StringErrorHandler(callback))
    }

    /**
     * Blocks the calling thread until the check finishes; the runBlocking scope is passed to the
     * check object as its argument.
     */
    fun isBiometricsEnrolled(): Boolean = runBlocking { BiometricEnrollmentCheck()(this) }

    fun authenticate(activity: FragmentActivity, promptInfo: BiometricPrompt.PromptInfo, callback: DeviceAccessBiometricsCallback) {
        // AuthenticateCoroutine is used directly as the runBlocking block, so the caller's thread
        // waits until that block returns.
        runBlocking(block = AuthenticateCoroutine(activity, promptInfo, callback))
    }

    fun getMalwareDetectionState(callback: InMobileMalwareLogCallback) {
        this.getMalwareDetectionState(defaultDispatcher, callback)
    }

    internal fun getMalwareDetectionState(callbackDispatcher: CoroutineDispatcher = defaultDispatcher, callback: InMobileMalwareLogCallback) {
        // Passing the task object as block means it is invoked with the launched coroutine's scope
        // as its receiver.
        scope.launch(block = MalwareDetectionStateCoroutine(callback))
            .invokeOnCompletion(MalwareLogCallbackLambda(callback))
    }

    /**
     * detectHiddenBinaries defaults to false and is forwarded as is to the root detection task.
     */
    fun getRootDetectionState(detectHiddenBinaries: Boolean = false, callback: InMobileRootLogCallback) {
        this.getRootDetectionState(detectHiddenBinaries, defaultDispatcher, callback)
    }

    internal fun getRootDetectionState(detectHiddenBinaries: Boolean = false, callbackDispatcher: CoroutineDispatcher = defaultDispatcher, callback: InMobileRootLogCallback) {
        scope.launch { RootDetectionCoroutine(this, detectHiddenBinaries, callback) }
            .invokeOnCompletion(RootLogErrorHandler(callback))
    }

    /**
     * Blocks until isRegisteredCoroutine completes and returns its value directly.
     */
    fun isRegistered(): Boolean = runBlocking { isRegisteredCoroutine() }

    fun whiteBoxCreateItem(name: String?, data: ByteArray?, vararg policies: WhiteboxPolicy): String {
        val result = runBlocking { WhiteBoxCreateItemLambda(name, data, arrayOf(*policies))(this) }

        // Success alone is not enough: isSuccess true with a null result also takes the failure
        // branch and throws result.error.
        when (result.isSuccess && result.result != null) {
            true -> {
                Bio.trace()
                return result.result as String
            }
            false -> {
                Bio.trace()
                val error = result.error
                // The fixed code is prepended to the error before it is thrown; if error is null,
                // the !! below throws NullPointerException instead.
                error?.prependCode("6015")
                throw error!!
            }
        }
    }

    /**
     * The task's invoke result is forced non-null, so a null read ends in NullPointerException on
     * the caller's thread.
     */
    fun whiteBoxReadItem(name: String?, vararg policies: WhiteboxPolicy): ByteArray = runBlocking { with(WhiteBoxReadItemCoroutine(name, arrayOf(*policies))) { invoke() }!! }

    /**
     * Unlike the neighbouring white-box calls, this one hands over the vararg array itself rather
     * than a fresh copy made by arrayOf(*policies).
     */
    fun whiteBoxUpdateItem(name: String?, data: ByteArray?, vararg policies: WhiteboxPolicy): String = runBlocking { WhiteBoxUpdateSuspendLambda(name, data, policies) }

    fun whiteBoxDestroyItem(name: String?, vararg policies: WhiteboxPolicy): String = runBlocking { with(WhiteBoxDestroyItemCoroutine(name, arrayOf(*policies))) { invoke() }!! }

    fun unRegister(callback: InMobileByteArrayCallback) {
        this.unRegister(defaultDispatcher, callback)
    }

    internal fun unRegister(callbackDispatcher: CoroutineDispatcher = defaultDispatcher, callback: InMobileByteArrayCallback) {
        // with makes the task the receiver, so its invoke runs inside the launched coroutine.
        scope.launch { with(UnRegisterCoroutine(callback)) { invoke() } }
            .invokeOnCompletion(UnregisterErrorHandler(callback))
    }

    fun upgrade(
        application: Application?,
        accountGUID: String?,
        serverKeysMessage: ByteArray?,
        applicationID: String? = null,
        advertisingID: String? = null,
        deviceToken: String? = null,
        callback: InMobileCallback<ByteArray>
    ) {
        this.upgrade(application, accountGUID, serverKeysMessage, applicationID, advertisingID, deviceToken, defaultDispatcher, callback)
    }

    internal fun upgrade(
        application: Application?,
        accountGUID: String?,
        serverKeysMessage: ByteArray?,
        applicationID: String? = null,
        advertisingID: String? = null,
        deviceToken: String? = null,
        callbackDispatcher: CoroutineDispatcher = defaultDispatcher,
        callback: InMobileCallback<ByteArray>
    ) {
        scope.launch {
            MMEUpgradeSuspendLambda(application, accountGUID, serverKeysMessage, applicationID, advertisingID, deviceToken, callback)
        }.invokeOnCompletion(ThrowableCallbackLambda(callback))
    }

    fun handlePayload(byteArray: ByteArray?, callback: InMobileCallback<Map<String, Any>>) {
        this.handlePayload(byteArray, defaultDispatcher, callback)
    }

    internal fun handlePayload(byteArray: ByteArray?, callbackDispatcher: CoroutineDispatcher = defaultDispatcher, callback: InMobileCallback<Map<String, Any>>) {
        scope.launch(block = HandlePayloadCoroutine(byteArray, callback))
            .invokeOnCompletion(ThrowableErrorHandler(callback))
    }

    /**
     * Blocks the caller; the fetcher is built from listType and invoked with the runBlocking
     * scope.
     */
    fun getListVersion(listType: String?): String {
        return runBlocking { ListVersionFetcher(listType)(this) }
    }

    fun isDeviceTokenUpdated(deviceToken: String?): Boolean {
        // A null deviceToken throws NullPointerException inside the block, and runBlocking
        // rethrows it to the caller before any check runs.
        return runBlocking { DeviceTokenUpdatedCheck(deviceToken!!)(this) }
    }

    fun generateRegistrationPayload(customLog: Map<String, String>? = null, deviceToken: String? = null, callback: InMobileCallback<ByteArray>) {
        this.generateRegistrationPayload(customLog, deviceToken, defaultDispatcher, callback)
    }

    internal fun generateRegistrationPayload(customLog: Map<String, String>? = null, deviceToken: String? = null, callbackDispatcher: CoroutineDispatcher = defaultDispatcher, callback: InMobileCallback<ByteArray>) {
        scope.launch { RegistrationPayloadLambda(customLog, deviceToken, callback)(this) }
            .invokeOnCompletion(RegistrationPayloadErrorHandler(callback))
    }

    fun generateCustomLogPayload(customLog: Map<String, String>? = null, disclosureMap: Map<DISCLOSURES, Boolean>? = null, callback: InMobileByteArrayCallback) {
        // Custom-log payloads reuse the log payload path with no selection list or transaction id
        // and with includeAppData set to true. By contrast, the public generateLogPayload passes
        // no custom log and sets includeAppData to false.
        this.generateLogPayload(null, null, customLog, true, disclosureMap, callback = callback)
    }

    fun generateLogPayload(logSelectionList: List<String>? = null, transactionId: String? = null, disclosureMap: Map<DISCLOSURES, Boolean>? = null, callback: InMobileCallback<ByteArray>) {
        generateLogPayload(
            logSelectionList, transactionId, null, false, disclosureMap, defaultDispatcher, callback)
    }

    /**
     * The task constructor takes customLog before transactionId, unlike this method's parameter
     * order, so the arguments are reordered at the call.
     */
    internal fun generateLogPayload(logSelectionList: List<String>? = null, transactionId: String? = null, customLog: Map<String, String>? = null, includeAppData: Boolean = false, disclosureMap: Map<DISCLOSURES, Boolean>?, callbackDispatcher: CoroutineDispatcher = defaultDispatcher, callback: InMobileCallback<ByteArray>) {
        scope.launch(block = GenerateLogPayloadLambda(logSelectionList, customLog, transactionId, disclosureMap, includeAppData, callback))
            .invokeOnCompletion(ByteArrayThrowableHandler(callback))
    }

    internal fun generateCustomerResponsePayload(message: InAuthenticateMessage?, response: String, disclosureData: String?, metaData: String?, callback: InMobileCallback<ByteArray>) {
        // Null disclosureData or metaData become empty strings before the task runs; for example,
        // metaData null is passed as "".
        scope.launch { generateCustomerResponseCoroutine(message, callback, response, disclosureData ?: "", metaData ?: "") }
            .invokeOnCompletion(ByteArrayErrorFallbackHandler(callback))
    }

    internal fun generatePendingMessagesRequest(callback: InMobileCallback<ByteArray>) {
        scope.launch { pendingMessagesCoroutine(callback) }
            .invokeOnCompletion(PendingMessagesErrorHandler(callback))
    }

    fun generateListRequestPayload(requestList: List<String>, version: String? = null, callback: InMobileByteArrayCallback) {
        this.generateListRequestPayload(requestList, version, defaultDispatcher, callback)
    }

    internal fun generateListRequestPayload(requestList: List<String>?, version: String? = null, callbackDispatcher: CoroutineDispatcher = defaultDispatcher, callback: InMobileByteArrayCallback) {
        scope.launch { listRequestPayloadCoroutine(requestList, version, callback) }
            .invokeOnCompletion(ByteCallbackErrorHandler(callback))
    }

    fun generateDeltaRequestPayload(requestList: List<String>, version: String? = null, callback: InMobileByteArrayCallback) {
        this.generateDeltaRequestPayload(requestList, version, defaultDispatcher, callback)
    }

    internal fun generateDeltaRequestPayload(requestList: List<String>?, version: String? = null, callbackDispatcher: CoroutineDispatcher = defaultDispatcher, callback: InMobileByteArrayCallback) {
        // A null version is replaced by an empty string here, whereas the list request path
        // forwards version unchanged.
        scope.launch { DeltaPayloadRequest(requestList, version ?: "", callback)(this) }
            .invokeOnCompletion(ByteArrayCallbackErrorHandler(callback))
    }

    internal fun generateUpdateDeviceTokenPayload(deviceToken: String? = null, callback: InMobileCallback<ByteArray>, callbackDispatcher: CoroutineDispatcher = defaultDispatcher) {
        // Here the !! runs inside the launched coroutine, so a null deviceToken does not throw to
        // the caller. Instead it fails the job and reaches the completion handler as its cause.
        scope.launch { deviceTokenPayloadCoroutine(deviceToken!!, callback) }
            .invokeOnCompletion(ByteArrayErrorHandler(callback))
    }
}
