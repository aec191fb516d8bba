/*
 * Runs the SDK's device operations by driving the services reached through MMECore.instance: api,
 * network, storage, serializer and snapshots. Most operations follow one path: the api builds an
 * opaque request payload, network.sendBytes posts it to the caller's server URL, and the reply's
 * data goes back through a handlePayload call. Each method returns an InMobileResult, and nearly
 * all stop at the first failed step and pass that step's error on. List updates are the exception:
 * they collect per-list outcomes and merge them at the end. Registration calls initialize before
 * it checks registration state. List requests compare local and remote versions first, so lists
 * that are already current are answered from memory. Root, malware, biometric and whitebox calls
 * forward straight to the api.
 */
package com.belnevio.sse.mmecontroller

import android.app.Application

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity

import kotlinx.coroutines.coroutineScope
import com.google.gson.reflect.TypeToken
import com.belnevio.DeviceAccessBiometricsCallback
import com.belnevio.InAuthenticateMessage
import com.belnevio.InMobileException
import com.belnevio.MMEConstants
import com.belnevio.MalwareLog
import com.belnevio.RootLog
import com.belnevio.WhiteboxPolicy
import com.belnevio.sse.InMobileResult
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.snapshots.Snapshots
import com.belnevio.sse.logging.Bio

import java.util.UUID

/**
 * Declares no fields, so every call reads its services from MMECore.instance at the moment it
 * runs.
 */
class MMEControllerImpl : IMMEController {
    /**
     * Initialization gets two recoverable failures, which force the upgrade path; every other
     * initialization error ends the call. A device that is already registered, with no retry
     * pending, gets its in-memory list versions. Otherwise an upgrade or a fresh registration
     * payload is sent, and the server's reply is handled.
     */
    override suspend fun initiate(
        accountGuid: String, serverKeysMessage: ByteArray?,
        applicationId: String?, advertisingId: String?,
        customMap: Map<String, String>?,
        serverUrl: String?, deviceToken: String?
    ): InMobileResult<Map<String, Any>> {
        var retryRegistration = false
        var api = MMECore.instance.api
        val initResult = api.initialize(accountGuid, serverKeysMessage, applicationId, advertisingId, true)
        if(!initResult.isSuccess){
            // The error is matched on its exact localizedMessage text, so only these two strings
            // count as recoverable.
            when (initResult.error?.localizedMessage) {
                "INIT_PARAMETER_CHANGED_ERROR" -> {
                    retryRegistration = true
                }
                "SDK_VERSION_CHANGED" -> {
                    retryRegistration = true
                }
                else -> {
                    return InMobileResult(false, null, initResult.error)
                }
            }
        }

        api = MMECore.instance.api
        val isRegistered = api.isRegistered()
        // isRegistered.result is a nullable Boolean. If it is null and no retry is pending, the
        // last branch below leaves the payload null, and sendAndHandleRegistration returns a
        // failure whose error is also null.
        if(isRegistered.result == true && !retryRegistration){
            return getFakeRegistrationResponse()
        }else{
            val registrationPayload: InMobileResult<ByteArray>?
            if(retryRegistration){
                api = MMECore.instance.api
                registrationPayload = api.upgrade(accountGuid, serverKeysMessage, applicationId)
            }
            else if(isRegistered.result == false){
                api = MMECore.instance.api
                // The final flag is true exactly when a device token was supplied.
                registrationPayload = api.generateRegistration(customMap, deviceToken, (deviceToken != null))
            }
            else{
                // registration state unknown: nothing to send
                registrationPayload = null
            }
            return sendAndHandleRegistration(serverUrl, registrationPayload)
        }
    }

    /**
     * A null or failed payload becomes a failure before anything is sent. A successful payload is
     * posted, and the reply's data goes to mmeController.handlePayload, whose result is returned
     * unchanged.
     */
    private suspend fun sendAndHandleRegistration(serverUrl: String?, initResult: InMobileResult<ByteArray>?): InMobileResult<Map<String, Any>> {
        if(initResult?.isSuccess != true){
            if(initResult?.error != null){
                // Only a non-null error gets code 2000 prepended. A null error is passed on as
                // null.
                initResult.error?.prependCode("2000")
            }
            return InMobileResult(false, null, initResult?.error)
        }
        val networkResult = MMECore.instance.network.sendBytes(serverUrl, initResult.result!!)
        if(!networkResult.isSuccess){
            return InMobileResult(false, null, networkResult.error)
        }
        return MMECore.instance.mmeController.handlePayload(networkResult.result!!.data)
    }

    /**
     * Builds the same key layout a registration reply yields, with root, malware and log_config
     * mapped to the stored versions of ROOT_SIG, MW_SIG and LOG_CONFIG. The first lookup that
     * reports an error ends the call.
     */
    private suspend fun getFakeRegistrationResponse(): InMobileResult<Map<String, Any>> {
        val fakeResponse = HashMap<String, Any>()
        //Return what is currently in memory, without a round trip to the server
        var apiResult = MMECore.instance.api.getListVersion("ROOT_SIG")
        if(apiResult.error != null){
            return InMobileResult(false, null, apiResult.error)
        }
        fakeResponse["root"] = apiResult.result!!

        apiResult = MMECore.instance.api.getListVersion("MW_SIG")
        if(apiResult.error != null){
            return InMobileResult(false, null, apiResult.error)
        }
        fakeResponse["malware"] = apiResult.result!!

        apiResult = MMECore.instance.api.getListVersion("LOG_CONFIG")
        if(apiResult.error != null){
            return InMobileResult(false, null, apiResult.error)
        }
        fakeResponse["log_config"] = apiResult.result!!
        return InMobileResult(true, fakeResponse, null)
    }

    override suspend fun getRootDetectionState(detectHiddenBinaries: Boolean): InMobileResult<RootLog> {
        return MMECore.instance.api.getRootDetectionState(detectHiddenBinaries)
    }

    override suspend fun getMalwareDetectionState(): InMobileResult<MalwareLog> {
        return MMECore.instance.api.getMalwareDetectionState()
    }

    /**
     * When the api returns neither a result nor an error, there is nothing to send, and the call
     * succeeds with an empty map. When a payload is sent, any successful send counts as success,
     * and the reply body is not read.
     */
    override suspend fun unregister(serverUrl: String?): InMobileResult<Map<String, Any>> {

        val apiResult = MMECore.instance.api.generateUnRegistration()
        if(!apiResult.isSuccess){
            return InMobileResult(false, null, apiResult.error)
        }

        if(apiResult.result == null && apiResult.error == null){
            return InMobileResult(true, emptyMap(), null)
        }

        val serverResult = MMECore.instance.network.sendBytes(serverUrl, apiResult.result!!)

        if(!serverResult.isSuccess){
            return InMobileResult(false, null, serverResult.error)
        }

        return InMobileResult(true, emptyMap(), null)
    }

    override suspend fun requestListVersion(signatureFile: String?): InMobileResult<String> {
        return MMECore.instance.api.getListVersion(signatureFile)
    }

    /**
     * Drops each requested list whose stored remote version equals its current version. It then
     * sends one request per remaining list, one after another. For example, with ROOT_SIG and
     * LOG_CONFIG requested, root at 5 locally and remotely, and no remote log config version, only
     * LOG_CONFIG goes to the server. The reply is merged with both stored versions.
     */
    override suspend fun requestListUpdate(
        requestSelectionList: List<String>,
        deltaVersion: String?,
        serverURL: String?
    ): InMobileResult<Map<String, Any>> {
        // Works on a copy so that requestSelectionList stays whole. The final response lists
        // versions for everything originally requested, including lists skipped here.
        val list = requestSelectionList.toMutableList()
        // Becomes true only when the malware list is still being requested and storage holds a
        // plain-text mwSigListVersion. It tells the malware request builder that a local list
        // exists.
        var isLocalMwSig = false
        if (list.isNotEmpty()) {
            if (list.contains("ROOT_SIG") || list.contains("root")) {
                val currentRootVersionResult = MMECore.instance.api.getListVersion("ROOT_SIG")
                val currentRootVersion = currentRootVersionResult.result as String?
                val remoteRootVersionResult =
                    MMECore.instance.api.getListVersion("REMOTE_ROOT_SIG")
                val remoteRootVersion = remoteRootVersionResult.result as String?
                if (remoteRootVersion != null && remoteRootVersion == currentRootVersion) {
                    list.remove("ROOT_SIG")
                }
            }
            if (list.contains("MW_SIG") || list.contains("malware")) {
                val currentMwVersionResult = MMECore.instance.api.getListVersion("MW_SIG")
                val currentMwVersion = currentMwVersionResult.result as String?
                val remoteMwVersionResult =
                    MMECore.instance.api.getListVersion("REMOTE_MW_SIG")
                val remoteMwVersion = remoteMwVersionResult.result as String?
                if (remoteMwVersion != null && remoteMwVersion == currentMwVersion) {
                    list.remove("MW_SIG")
                } else {// remember whether a malware signature list version is stored locally
                    val localVersion =
                        MMECore.instance.storage.getPlainText("mwSigListVersion")
                    if (localVersion != null) {
                        isLocalMwSig = true
                    }
                }
            }
            if (list.contains("LOG_CONFIG")) {
                val currentLogConfigVersionResult =
                    MMECore.instance.api.getListVersion("LOG_CONFIG")
                val currentLogConfigVersion =
                    currentLogConfigVersionResult.result as String?

                val remoteLogConfigVersionResult =
                    MMECore.instance.api.getListVersion("REMOTE_LOG_CONFIG")
                val remoteLogConfigVersion =
                    remoteLogConfigVersionResult.result as String?
                if (remoteLogConfigVersion != null && remoteLogConfigVersion == currentLogConfigVersion) {
                    list.remove("LOG_CONFIG")
                }
            }
        }

        // Either nothing was requested or every list is current. For an empty request this returns
        // success with an empty map.
        if (list.isEmpty()) {
            return getFakeListRequestResponse(requestSelectionList)
        }
        // Despite its name, this collects every item's outcome, successes included, in the order
        // the lists are processed.
        val deferredErrorResponses = ArrayList<InMobileResult<Map<String, Any>>>()
        // The loop runs inside coroutineScope but launches nothing, so each item's send and
        // handling finish before the next item starts.
        return coroutineScope {
            for (item in list) {
                // Any name not matched below gives a null payload. That item is recorded as a
                // failure with a null error.
                val clientPayload: InMobileResult<ByteArray>? = when (item) {
                    "MW_SIG", "malware" ->
                        MMECore.instance.api.createMalwareSignatureFileRequestData(
                            deltaVersion, "",
                            isLocalMwSig
                        )
                    "ROOT_SIG", "root" ->
                        MMECore.instance.api.createRootSignatureFileRequestData(
                            deltaVersion,
                            ""
                        )
                    "LOG_CONFIG" ->
                        MMECore.instance.api.getLogConfigListRequestData(
                            deltaVersion,
                            ""
                        )
                    else -> null
                }
                if (clientPayload?.isSuccess != true) {
                    deferredErrorResponses.add(InMobileResult(isSuccess = false, error = clientPayload?.error))
                    continue
                }
                val serverResponseResult =
                    MMECore.instance.network.sendBytes(serverURL, clientPayload.result!!)
                if (!serverResponseResult.isSuccess) {
                    deferredErrorResponses.add(InMobileResult(isSuccess = false, error = serverResponseResult.error))
                    continue
                }
                val handlePayloadResult =
                    MMECore.instance.mmeController.handlePayload(serverResponseResult.result!!.data)
                if (handlePayloadResult.isSuccess) {
                    deferredErrorResponses.add(InMobileResult(isSuccess = true, result = handlePayloadResult.result))
                } else {
                    deferredErrorResponses.add(InMobileResult(isSuccess = false, error = handlePayloadResult.error))
                }
            }

            // One failed item makes the whole call fail, even if other lists were handled
            // successfully.
            val errors = deferredErrorResponses.filter {
                !it.isSuccess
            }
            if (errors.isNotEmpty()) {
                val list = errors.map { it.error }
                // The first error is the base, and each later error is prepended to it in turn.
                // With errors e1, e2 and e3, e2 is prepended and then e3.
                val responseError = InMobileResult<Any>(false, null, list[0])
                if(list.size > 1){
                    for(i in 1 until list.size){
                        responseError.prependError(list[i])
                    }
                }
                InMobileResult(false, null, responseError.error)
            } else {
                // Successful result maps are merged in processing order, so a later key overwrites
                // an earlier one. The stored version entries added next then overwrite any root,
                // malware or log_config keys from the server.
                val serverResponse = LinkedHashMap<String, Any>()
                deferredErrorResponses.forEach { response ->
                    response.result?.let { serverResponse.putAll(it) }
                }
                getFakeListRequestResponse(requestSelectionList, serverResponse)
            }
        }
    }

    /**
     * Sends the pending-messages request and decodes the reply through api.handlePayload, with any
     * exception wrapped as an error. It then expects a messages entry, which it deserializes as a
     * list. A missing entry, or a failure to parse it, ends in error 3182.
     */
    override suspend fun getPendingMessagesFromServer(serverURL: String?): InMobileResult<List<InAuthenticateMessage>> {

        val apiResult = MMECore.instance.api.generatePendingMessagesRequest()
        if(!apiResult.isSuccess){
            return InMobileResult(false, null, apiResult.error)
        }

        val serverResult = MMECore.instance.network.sendBytes(serverURL, apiResult.result!!)
        if(!serverResult.isSuccess){
            return InMobileResult(false, null, serverResult.error)
        }

        val payloadResult = try{
            MMECore.instance.api.handlePayload(serverResult.result!!.data)
        }catch(e: Exception){
            return InMobileResult(false, null, InMobileException("ERROR: $e", "", ""))
        }
        if(!payloadResult.isSuccess){
            return InMobileResult(false, null, payloadResult.error)
        }

        try{
            val footerList = payloadResult.result

            if (footerList != null && footerList.containsKey("messages")) {
                // The entry is turned into text with toString and parsed as a list of
                // InAuthenticateMessage. Parsing succeeds only if that text is in a form the
                // serializer accepts.
                val messages = footerList["messages"].toString()
                val listType = object : TypeToken<List<InAuthenticateMessage>>() {}.type
                val list = MMECore.instance.serializer.deserialize<List<InAuthenticateMessage>>(messages, listType)
                return InMobileResult(true, list, null)
            }
        }catch(e: Exception){
            Bio.e("getPendingMessagesFromServer", e)
        }
        return InMobileResult.errorResult(
            "ERROR_DECRYPTING_OBJECT",
            "3182",
            "Failed to handle pending messages payload")
    }

    /**
     * Maps each requested name to a snapshot and silently drops names it does not know. It builds
     * one log payload, sends it and handles the reply. The transaction id, whether given or
     * generated, is returned so the caller can match the upload.
     */
    override suspend fun sendLogs(
        logSelectionList: List<String>,
        customMap: Map<String, String>?,
        transactionId: String?,
        serverURL: String?,
        disclosureMap: Map<MMEConstants.DISCLOSURES, Boolean>?
    ): InMobileResult<Map<String, Any>> {
        val snapshotList = mutableListOf<Snapshots>()
        logSelectionList.forEach {
            val snapshot = MMECore.instance.snapshots.snapshotFromClientName(it)
            if(snapshot != null){
                snapshotList.add(snapshot)
            }
        }
        val sendFakeMessageDigest = logSelectionList.contains("android_message_digest")
        // For example, a request of just foo, where foo is unknown, fails with 1166. A request of
        // foo plus android_message_digest goes ahead with no snapshots and the digest flag set. An
        // empty selection also goes ahead, which sendCustomLog relies on.
        if(!sendFakeMessageDigest && snapshotList.isEmpty() && logSelectionList.isNotEmpty()){
            return InMobileResult.errorResult(
                "THE SELECTED LOGS ARE NOT IN THE SERVER LOG CONFIGURATION",
                "1166",
                "Selected logs are not in the server log config: $logSelectionList"
            )
        }
        // A null or empty id is replaced with a random UUID. This local value shadows the
        // parameter.
        val transactionId = if(transactionId.isNullOrEmpty() ) UUID.randomUUID().toString() else transactionId
        val apiResult = MMECore.instance.api.generateLogPayload(
            snapshotList,
            sendFakeMessageDigest,
            customMap,
            transactionId,
            disclosureMap
        )
        if(!apiResult.isSuccess){
            return InMobileResult(false, null, apiResult.error)
        }
        val serverResult = MMECore.instance.network.sendBytes(serverURL, apiResult.result!!)
        if(!serverResult.isSuccess){
            return InMobileResult(false, null, serverResult.error)
        }

        val payloadResult = MMECore.instance.api.handlePayload(serverResult.result!!.data)
        if(!payloadResult.isSuccess){
            return InMobileResult(false, null, payloadResult.error)
        }
        // The handled payload's contents are discarded. Only the transaction id is returned.
        return InMobileResult(true, mapOf("transactionId" to transactionId), null)
    }

    override suspend fun authenticate(application: Application, activity: FragmentActivity?, promptInfo: BiometricPrompt.PromptInfo?, callback: DeviceAccessBiometricsCallback?): InMobileResult<Boolean> {
        // Passes activity, prompt info and callback to the api, and returns its result unchanged.
        return MMECore.instance.api.authenticate(activity, promptInfo, callback)
    }

    /**
     * Success means only that the payload was sent. The server's reply body is not read.
     */
    override suspend fun updateDeviceToken(deviceToken: String?, serverURL: String?): InMobileResult<Map<String, Any>> {
        val startHandshakePayload = MMECore.instance.api.generateUpdateDeviceTokenPayload(deviceToken)

        if(!startHandshakePayload.isSuccess){
            return InMobileResult(false, null, startHandshakePayload.error)
        }

        val networkResponse = MMECore.instance.network.sendBytes(serverURL, startHandshakePayload.result!!)
        if(!networkResponse.isSuccess){
            return InMobileResult(false, null, networkResponse.error)
        }

        return InMobileResult(true, emptyMap(), null)
    }

    /**
     * Unlike the other senders, this one does not pass the reply through handlePayload. It parses
     * the reply bytes directly as text into a map. An exception while sending or parsing is logged
     * and becomes error 3117.
     */
    override suspend fun sendCustomerResponse(
        response: String?, inAuthenticateMessage: InAuthenticateMessage?,
        serverURL: String?, customMap: Map<String, String>?,
        eventId: String?, priority: String?
    ): InMobileResult<Map<String, Any>> {
        val startHandshakePayload = MMECore.instance.api.generateCustomerResponsePayload(inAuthenticateMessage, response, eventId, priority)

        if(!startHandshakePayload.isSuccess){
            return InMobileResult(false, null, startHandshakePayload.error)
        }
        try{
            val networkResponse = MMECore.instance.network.sendBytes(serverURL, startHandshakePayload.result!!)
            if(!networkResponse.isSuccess){
                return InMobileResult(false, null, networkResponse.error)
            }
            val responseObject = networkResponse.result!!.data
            val responseMap = MMECore.instance.serializer.deserialize<Map<String, Any>>(String(responseObject), object : TypeToken<Map<String, Any>>() {}.type)
            return InMobileResult(true, responseMap, null)

        }catch(ex: Exception){
            Bio.e("sendCustomerResponse", ex)
        }
        return InMobileResult.errorResult("ERROR_DECRYPTING_OBJECT", "3117", "Failed to send payload")
    }

    /**
     * Calls sendLogs with an empty selection, so no snapshots are collected, the 1166 check does
     * not apply, and only the custom map and disclosures are sent.
     */
    override suspend fun sendCustomLog(
        customLogMap: Map<String, String>?,
        transactionId: String?,
        serverURL: String?,
        disclosureMap: Map<MMEConstants.DISCLOSURES, Boolean>?
    ): InMobileResult<Map<String, Any>> {
        return sendLogs(emptyList(), customLogMap, transactionId, serverURL, disclosureMap)
    }

    override suspend fun handlePayload(opaqueObject: ByteArray): InMobileResult<Map<String, Any>> {
        return MMECore.instance.api.handlePayload(opaqueObject)
    }

    /**
     * The policies array is spread into the api's vararg parameter. The four whitebox methods
     * share this forwarding pattern.
     */
    override suspend fun whiteBoxCreateItem(
        filename: String?,
        data: ByteArray?,
        policies: Array<WhiteboxPolicy>
    ): InMobileResult<String> {
        return MMECore.instance.api.whiteBoxCreateItem(
            filename,
            data,
            *policies
        )
    }

    override suspend fun whiteBoxReadItem(
        filename: String?,
        policies: Array<WhiteboxPolicy>
    ): InMobileResult<ByteArray> {
        return MMECore.instance.api.whiteBoxReadItem(
            filename,
            *policies
        )
    }

    override suspend fun whiteBoxUpdateItem(
        filename: String?,
        data: ByteArray?,
        policies: Array<WhiteboxPolicy>
    ): InMobileResult<String> {
        return MMECore.instance.api.whiteBoxUpdateItem(
            filename,
            data,
            *policies
        )
    }

    override suspend fun whiteBoxDestroyItem(
        filename: String?,
        policies: Array<WhiteboxPolicy>
    ): InMobileResult<String> {
        return MMECore.instance.api.whiteBoxDestroyItem(
            filename,
            *policies
        )
    }

    /**
     * Starts from a copy of the server map, or from an empty ordered map. It adds the stored
     * version for each list type in requestList, accepting both the short and the SIG-style names
     * for root and malware. The first lookup that reports an error ends the call and returns that
     * error.
     */
    internal suspend fun getFakeListRequestResponse(requestList: List<String>, serverResponse: Map<String, Any>? = null): InMobileResult<Map<String, Any>> {
        val response: MutableMap<String, Any> = serverResponse?.toMutableMap() ?: LinkedHashMap()
        if(requestList.contains("ROOT_SIG") || requestList.contains("root")){
            val result = MMECore.instance.api.getListVersion("ROOT_SIG")
            if(result.error != null){
                return InMobileResult(false, null, result.error)
            }
            response["root"] = result.result!!
        }
        if(requestList.contains("MW_SIG") || requestList.contains("malware")){
            val result = MMECore.instance.api.getListVersion("MW_SIG")
            if(result.error != null){
                return InMobileResult(false, null, result.error)
            }
            response["malware"] = result.result!!
        }
        if(requestList.contains("LOG_CONFIG")){
            val result = MMECore.instance.api.getListVersion("LOG_CONFIG")
            if(result.error != null){
                return InMobileResult(false, null, result.error)
            }
            response["log_config"] = result.result!!
        }
        return InMobileResult(true, response, null)
    }
}
