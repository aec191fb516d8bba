package com.belnevio.sse.core.api

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import com.belnevio.DeviceAccessBiometricsCallback
import com.belnevio.InAuthenticateMessage
import com.belnevio.MMEConstants
import com.belnevio.MalwareLog
import com.belnevio.RootLog
import com.belnevio.WhiteboxPolicy
import com.belnevio.sse.InMobileResult
import com.belnevio.sse.datacollection.snapshots.Snapshots

/** The features a registration can provision. */
enum class Entitlements { UBA }

/**
 * The SDK's engine: it keeps the registration, builds the encrypted payloads the server takes,
 * reads the server's answers, and runs the checks and the whitebox store.
 */
interface IApiCore {
    suspend fun initialize(accountGuid: String, serverKeysMessage: ByteArray?, applicationId: String?, advertisingId: String?, isController: Boolean = false): InMobileResult<String>
    suspend fun upgrade(accountGuid: String, serverKeysMessage: ByteArray?, applicationId: String?, advertisingId: String? = null, deviceToken: String? = null): InMobileResult<ByteArray>
    suspend fun isRegistered(): InMobileResult<Boolean>
    suspend fun generateRegistration(customLog: Map<String, String>?, deviceToken: String?, deviceTokenSet: Boolean = false): InMobileResult<ByteArray>
    suspend fun generateUnRegistration(): InMobileResult<ByteArray>
    suspend fun generateLogPayload(snapshots: List<Snapshots>, includeAndroidMessageDigest: Boolean, customLog: Map<String, String>?, transactionId: String?, disclosureMap: Map<MMEConstants.DISCLOSURES, Boolean>?): InMobileResult<ByteArray>
    suspend fun generateListRequestPayload(requestList: List<String>?, version: String?): InMobileResult<ByteArray>
    suspend fun generateDeltaRequestPayload(requestList: List<String>, version: String?): InMobileResult<ByteArray>
    suspend fun generatePendingMessagesRequest(): InMobileResult<ByteArray>
    suspend fun generateUbaPayload(payload: String?): InMobileResult<ByteArray>
    suspend fun generateCustomerResponsePayload(message: InAuthenticateMessage?, response: String?, eventId: String?, priority: String?): InMobileResult<ByteArray>
    suspend fun generateUpdateDeviceTokenPayload(deviceToken: String?): InMobileResult<ByteArray>
    suspend fun isDeviceTokenUpdated(deviceToken: String?): InMobileResult<Boolean>
    suspend fun createRootSignatureFileRequestData(version: String?, data: String): InMobileResult<ByteArray>
    suspend fun createMalwareSignatureFileRequestData(version: String?, data: String, isLocal: Boolean): InMobileResult<ByteArray>
    suspend fun getLogConfigListRequestData(version: String?, data: String): InMobileResult<ByteArray>
    suspend fun handlePayload(opaqueObject: ByteArray?): InMobileResult<MutableMap<String, Any>>
    suspend fun getListVersion(listType: String?): InMobileResult<String>
    suspend fun getRootDetectionState(detectHiddenBinaries: Boolean): InMobileResult<RootLog>
    suspend fun getMalwareDetectionState(): InMobileResult<MalwareLog>
    suspend fun hasEntitlement(entitlement: Entitlements, default: Boolean): Boolean
    suspend fun isBiometricsEnrolled(): InMobileResult<Boolean>
    suspend fun authenticate(activity: FragmentActivity?, promptInfo: BiometricPrompt.PromptInfo?, callback: DeviceAccessBiometricsCallback?): InMobileResult<Boolean>
    suspend fun whiteBoxCreateItem(name: String?, data: ByteArray?, vararg policies: WhiteboxPolicy): InMobileResult<String>
    suspend fun whiteBoxReadItem(name: String?, vararg policies: WhiteboxPolicy): InMobileResult<ByteArray>
    suspend fun whiteBoxUpdateItem(name: String?, data: ByteArray?, vararg policies: WhiteboxPolicy): InMobileResult<String>
    suspend fun whiteBoxDestroyItem(name: String?, vararg policies: WhiteboxPolicy): InMobileResult<String>
}
