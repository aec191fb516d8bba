package com.belnevio.sse.mme

import android.app.Application
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import com.belnevio.DeviceAccessBiometricsCallback
import com.belnevio.InAuthenticateMessage
import com.belnevio.MMEConstants
import com.belnevio.MalwareLog
import com.belnevio.RootLog
import com.belnevio.WhiteboxPolicy
import com.belnevio.sse.InMobileResult

/** The SDK's operations that work on this device: payloads to send, payloads received, checks and the whitebox store. */
interface IMME {
    suspend fun init(application: Application, accountGuid: String, serverKeysMessage: ByteArray, applicationId: String?, advertisingId: String?): InMobileResult<String>
    suspend fun isBiometricsEnrolled(): InMobileResult<Boolean>
    suspend fun authenticate(activity: FragmentActivity, promptInfo: BiometricPrompt.PromptInfo, callback: DeviceAccessBiometricsCallback): InMobileResult<Boolean>
    suspend fun isRegistered(): InMobileResult<Boolean>
    suspend fun generateLogPayload(logSelectionList: MutableList<String>, customLog: MutableMap<String, String>?, transactionId: String, disclosureMap: MutableMap<MMEConstants.DISCLOSURES, Boolean>): InMobileResult<ByteArray>
    suspend fun generatePendingMessagesRequest(): InMobileResult<ByteArray>
    suspend fun generateRegistrationPayload(customLog: MutableMap<String, String>?, deviceToken: String?): InMobileResult<ByteArray>
    suspend fun unRegister(): InMobileResult<ByteArray>
    suspend fun generateUpdateDeviceTokenPayload(deviceToken: String?): InMobileResult<ByteArray>
    suspend fun isDeviceTokenUpdated(deviceToken: String?): InMobileResult<Boolean>
    suspend fun getListVersion(listType: String): InMobileResult<String>
    suspend fun getMalwareDetectionState(): InMobileResult<MalwareLog>
    suspend fun getRootDetectionState(detectHiddenBinaries: Boolean): InMobileResult<RootLog>
    suspend fun generateDeltaRequestPayload(requestList: MutableList<String>, version: String?): InMobileResult<ByteArray>
    suspend fun generateListRequestPayload(requestList: MutableList<String>, version: String?): InMobileResult<ByteArray>
    suspend fun handlePayload(opaqueObject: ByteArray?): InMobileResult<MutableMap<String, Any>>
    suspend fun upgrade(application: Application, accountGUID: String, serverKeysMessage: ByteArray, applicationID: String?, advertisingID: String?, deviceToken: String?): InMobileResult<ByteArray>
    suspend fun generateCustomerResponsePayload(inAuthenticateMessage: InAuthenticateMessage, response: String?, eventId: String?, priority: String?): InMobileResult<ByteArray>
    suspend fun whiteBoxCreateItem(name: String, data: ByteArray, policies: Array<WhiteboxPolicy>): InMobileResult<String>
    suspend fun whiteBoxUpdateItem(name: String, data: ByteArray, policies: Array<WhiteboxPolicy>): InMobileResult<String>
    suspend fun whiteBoxDestroyItem(name: String, policies: Array<WhiteboxPolicy>): InMobileResult<String>
    suspend fun whiteBoxReadItem(name: String, policies: Array<WhiteboxPolicy>): InMobileResult<ByteArray>
}
