package com.belnevio

import android.app.Application
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import com.raltevo.android.vhbuildertools.I9.CoroutineExceptionHandler
import com.raltevo.android.vhbuildertools.I9.L
import com.raltevo.android.vhbuildertools.I9.O0
import com.raltevo.android.vhbuildertools.I9.P
import com.raltevo.android.vhbuildertools.I9.Q
import com.raltevo.android.vhbuildertools.I9.a1
import com.raltevo.android.vhbuildertools.I9.g0
import com.raltevo.android.vhbuildertools.I9.i
import com.raltevo.android.vhbuildertools.I9.n0
import com.belnevio.MMEConstants.DISCLOSURES
import com.belnevio.sse.InMobileResult
import com.belnevio.sse.logging.Bio

class MMEImpl private constructor() {
    companion object {
        // Shared scope for all SDK work; a failing child job does not cancel the others.
        private val scope: P = Q.a(g0.a() + a1.b(null, 1, null) + CoroutineExceptionHandler { _, _ -> })
        private val defaultDispatcher: O0 = g0.c()

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still build one
         * instance, and the private constructor leaves this as the only way to get one.
         */
        @JvmStatic
        internal val instance: MMEImpl by lazy { MMEImpl() }
    }

    /**
     * Public entry point; it always passes defaultDispatcher, and only the internal overload lets
     * a caller pick the dispatcher.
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
        callbackDispatcher: L = defaultDispatcher,
        callback: InMobileCallback<String>
    ) {
        // The same callback is handed both to InitCoroutine and to BiometricEnrollmentCheck, so a
        // change to the callback type has to be made in both.
        i.b(
            scope, null, null,
            { InitCoroutine(this, application, accountGuid, serverKeysMessage, applicationId, advertisingId, callback) }, 3, null
        ).n0(StringErrorHandler(callback))
    }

    fun isBiometricsEnrolled(): Boolean = i.f(null, { BiometricEnrollmentCheck()(this) }, 1, null)

    fun authenticate(activity: FragmentActivity, promptInfo: BiometricPrompt.PromptInfo, callback: DeviceAccessBiometricsCallback) {
        i.f(null, AuthenticateCoroutine(activity, promptInfo, callback), 1, null)
    }

    fun getMalwareDetectionState(callback: InMobileMalwareLogCallback) {
        this.getMalwareDetectionState(defaultDispatcher, callback)
    }

    internal fun getMalwareDetectionState(callbackDispatcher: L = defaultDispatcher, callback: InMobileMalwareLogCallback) {
        i.b(scope, null, null, MalwareDetectionStateCoroutine(callback), 3, null)
            .n0(MalwareLogCallbackLambda(callback))
    }

    fun getRootDetectionState(detectHiddenBinaries: Boolean = false, callback: InMobileRootLogCallback) {
        this.getRootDetectionState(detectHiddenBinaries, defaultDispatcher, callback)
    }

    internal fun getRootDetectionState(detectHiddenBinaries: Boolean = false, callbackDispatcher: L = defaultDispatcher, callback: InMobileRootLogCallback) {
        i.b(scope, null, null, { RootDetectionCoroutine(this, detectHiddenBinaries, callback) }, 3, null)
            .n0(RootLogErrorHandler(callback))
    }

    fun isRegistered(): Boolean = i.f(null, { isRegisteredCoroutine() }, 1, null)

    fun whiteBoxCreateItem(name: String?, data: ByteArray?, vararg policies: WhiteboxPolicy): String {
        val result = i.f(null, { WhiteBoxCreateItemLambda(name, data, arrayOf(*policies))(this) }, 1, null) as InMobileResult<*>

        // Success needs both the flag and a non-null result; a successful result that carries null
        // takes the failure branch.
        when (result.isSuccess && result.result != null) {
            true -> {
                Bio.trace()
                return result.result as String
            }
            false -> {
                Bio.trace()
                val error = result.error
                // The error is rethrown with 6015 prepended to its code; if the result carries no
                // error, the !! throws a NullPointerException instead.
                error?.prependCode("6015")
                throw error!!
            }
        }
    }

    fun whiteBoxReadItem(name: String?, vararg policies: WhiteboxPolicy): ByteArray = i.f(null, { with(WhiteBoxReadItemCoroutine(name, arrayOf(*policies))) { invoke() }!! }, 1, null)

    fun whiteBoxUpdateItem(name: String?, data: ByteArray?, vararg policies: WhiteboxPolicy): String = i.f(null, { WhiteBoxUpdateSuspendLambda(name, data, policies) }, 1, null)

    fun whiteBoxDestroyItem(name: String?, vararg policies: WhiteboxPolicy): String = i.f(null, { with(WhiteBoxDestroyItemCoroutine(name, arrayOf(*policies))) { invoke() }!! }, 1, null)

    fun unRegister(callback: InMobileByteArrayCallback) {
        this.unRegister(defaultDispatcher, callback)
    }

    internal fun unRegister(callbackDispatcher: L = defaultDispatcher, callback: InMobileByteArrayCallback) {
        i.b(scope, null, null, { with(UnRegisterCoroutine(callback)) { invoke() } }, 3, null)
            .n0(ByteArrayErrorHandler3(callback))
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
        callbackDispatcher: L = defaultDispatcher,
        callback: InMobileCallback<ByteArray>
    ) {
        i.b(
            scope, null, null,
            { MMEUpgradeSuspendLambda(application, accountGUID, serverKeysMessage, applicationID, advertisingID, deviceToken, callback) },
            3, null
        ).n0(ThrowableCallbackLambda(callback))
    }

    fun handlePayload(byteArray: ByteArray?, callback: InMobileCallback<Map<String, Any>>) {
        this.handlePayload(byteArray, defaultDispatcher, callback)
    }

    internal fun handlePayload(byteArray: ByteArray?, callbackDispatcher: L = defaultDispatcher, callback: InMobileCallback<Map<String, Any>>) {
        i.b(scope, null, null, HandlePayloadCoroutine(byteArray, callback), 3, null)
            .n0(ThrowableErrorHandler(callback))
    }

    fun getListVersion(listType: String?): String {
        return i.f(null, { ListVersionFetcher(listType)(this) }, 1, null)
    }

    fun isDeviceTokenUpdated(deviceToken: String?): Boolean {
        return i.f(null, { DeviceTokenUpdatedCheck(deviceToken!!)(this) }, 1, null)
    }

    fun generateRegistrationPayload(customLog: Map<String, String>? = null, deviceToken: String? = null, callback: InMobileCallback<ByteArray>) {
        this.generateRegistrationPayload(customLog, deviceToken, defaultDispatcher, callback)
    }

    internal fun generateRegistrationPayload(customLog: Map<String, String>? = null, deviceToken: String? = null, callbackDispatcher: L = defaultDispatcher, callback: InMobileCallback<ByteArray>) {
        i.b(scope, null, null, { RegistrationPayloadLambda(customLog, deviceToken, callback)(this) }, 3, null)
            .n0(ByteCallbackErrorHandler2(callback))
    }

    fun generateCustomLogPayload(customLog: Map<String, String>? = null, disclosureMap: Map<DISCLOSURES, Boolean>? = null, callback: InMobileByteArrayCallback) {
        // A custom log payload is a log payload with no selection list or transaction id and with
        // includeAppData set to true. The callback argument is named because callbackDispatcher
        // comes before it and keeps its default.
        this.generateLogPayload(null, null, customLog, true, disclosureMap, callback = callback)
    }

    fun generateLogPayload(logSelectionList: List<String>? = null, transactionId: String? = null, disclosureMap: Map<DISCLOSURES, Boolean>? = null, callback: InMobileCallback<ByteArray>) {
        // The plain log payload never carries a custom log and always passes includeAppData as
        // false.
        generateLogPayload(
            logSelectionList, transactionId, null, false, disclosureMap, defaultDispatcher, callback)
    }

    /**
     * disclosureMap has no default here, unlike the other optional arguments, so every caller must
     * pass it, even as null.
     */
    internal fun generateLogPayload(logSelectionList: List<String>? = null, transactionId: String? = null, customLog: Map<String, String>? = null, includeAppData: Boolean = false, disclosureMap: Map<DISCLOSURES, Boolean>?, callbackDispatcher: L = defaultDispatcher, callback: InMobileCallback<ByteArray>) {
        // GenerateLogPayloadLambda takes customLog before transactionId, which is the reverse of
        // this signature's order; keep that in mind when reordering arguments.
        i.b(scope, null, null, GenerateLogPayloadLambda(logSelectionList, customLog, transactionId, disclosureMap, includeAppData, callback), 3, null)
            .n0(ByteArrayThrowableHandler(callback))
    }

    internal fun generateCustomerResponsePayload(message: InAuthenticateMessage?, response: String, disclosureData: String?, metaData: String?, callback: InMobileCallback<ByteArray>) {
        // The coroutine takes the callback second, ahead of response, disclosureData and metaData,
        // so its argument order differs from this method's.
        i.b(scope, null, null, { generateCustomerResponseCoroutine(message, callback, response, disclosureData ?: "", metaData ?: "") }, 3, null)
            .n0(ByteArrayErrorFallbackHandler(callback))
    }

    internal fun generatePendingMessagesRequest(callback: InMobileCallback<ByteArray>) {
        i.b(scope, null, null, { pendingMessagesCoroutine(callback) }, 3, null)
            .n0(ByteArrayErrorHandler2(callback))
    }

    /**
     * The public overload requires a non-null list, while the internal one also accepts null.
     */
    fun generateListRequestPayload(requestList: List<String>, version: String? = null, callback: InMobileByteArrayCallback) {
        this.generateListRequestPayload(requestList, version, defaultDispatcher, callback)
    }

    internal fun generateListRequestPayload(requestList: List<String>?, version: String? = null, callbackDispatcher: L = defaultDispatcher, callback: InMobileByteArrayCallback) {
        i.b(scope, null, null, { listRequestPayloadCoroutine(requestList, version, callback) }, 3, null)
            .n0(ByteCallbackErrorHandler(callback))
    }

    /**
     * The public overload requires a non-null list, while the internal one also accepts null.
     */
    fun generateDeltaRequestPayload(requestList: List<String>, version: String? = null, callback: InMobileByteArrayCallback) {
        this.generateDeltaRequestPayload(requestList, version, defaultDispatcher, callback)
    }

    internal fun generateDeltaRequestPayload(requestList: List<String>?, version: String? = null, callbackDispatcher: L = defaultDispatcher, callback: InMobileByteArrayCallback) {
        i.b(scope, null, null, { DeltaPayloadRequest(requestList, version ?: "", callback)(this) }, 3, null)
            .n0(ByteArrayCallbackErrorHandler(callback))
    }

    /**
     * Unlike the other internal overloads, callbackDispatcher comes after the callback here, so
     * positional callers must put it last.
     */
    internal fun generateUpdateDeviceTokenPayload(deviceToken: String? = null, callback: InMobileCallback<ByteArray>, callbackDispatcher: L = defaultDispatcher) {
        i.b(scope, null, null, { deviceTokenPayloadCoroutine(deviceToken!!, callback) }, 3, null)
            .n0(ByteArrayErrorHandler(callback))
    }
}
