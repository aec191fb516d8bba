package com.belnevio.sse.mmecontroller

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

/** The SDK's operations that talk to the server: each builds a payload, sends it and handles the answer. */
interface IMMEController {
    suspend fun initiate(accountGuid: String, serverKeysMessage: ByteArray?, applicationId: String?, advertisingId: String?, customMap: Map<String, String>?, serverUrl: String?, deviceToken: String?): InMobileResult<Map<String, Any>>
    suspend fun getRootDetectionState(detectHiddenBinaries: Boolean): InMobileResult<RootLog>
    suspend fun getMalwareDetectionState(): InMobileResult<MalwareLog>
    suspend fun unregister(serverUrl: String?): InMobileResult<Map<String, Any>>
    suspend fun requestListVersion(signatureFile: String?): InMobileResult<String>
    suspend fun requestListUpdate(requestSelectionList: List<String>, deltaVersion: String?, serverURL: String?): InMobileResult<Map<String, Any>>
    suspend fun getPendingMessagesFromServer(serverURL: String?): InMobileResult<List<InAuthenticateMessage>>
    suspend fun sendLogs(logSelectionList: List<String>, customMap: Map<String, String>?, transactionId: String?, serverURL: String?, disclosureMap: Map<MMEConstants.DISCLOSURES, Boolean>?): InMobileResult<Map<String, Any>>
    suspend fun authenticate(application: Application, activity: FragmentActivity?, promptInfo: BiometricPrompt.PromptInfo?, callback: DeviceAccessBiometricsCallback?): InMobileResult<Boolean>
    suspend fun updateDeviceToken(deviceToken: String?, serverURL: String?): InMobileResult<Map<String, Any>>
    suspend fun sendCustomerResponse(response: String?, inAuthenticateMessage: InAuthenticateMessage?, serverURL: String?, customMap: Map<String, String>?, eventId: String?, priority: String?): InMobileResult<Map<String, Any>>
    suspend fun sendCustomLog(customLogMap: Map<String, String>?, transactionId: String?, serverURL: String?, disclosureMap: Map<MMEConstants.DISCLOSURES, Boolean>?): InMobileResult<Map<String, Any>>
    suspend fun handlePayload(opaqueObject: ByteArray): InMobileResult<Map<String, Any>>
    suspend fun whiteBoxCreateItem(filename: String?, data: ByteArray?, policies: Array<WhiteboxPolicy>): InMobileResult<String>
    suspend fun whiteBoxReadItem(filename: String?, policies: Array<WhiteboxPolicy>): InMobileResult<ByteArray>
    suspend fun whiteBoxUpdateItem(filename: String?, data: ByteArray?, policies: Array<WhiteboxPolicy>): InMobileResult<String>
    suspend fun whiteBoxDestroyItem(filename: String?, policies: Array<WhiteboxPolicy>): InMobileResult<String>
}
