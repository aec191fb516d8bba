package com.belnevio.sse.core.api

import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.belnevio.DeviceAccessBiometricsCallback
import com.belnevio.FlavorHelper
import com.belnevio.InAuthenticateMessage
import com.belnevio.InMobileException
import com.belnevio.MMEConstants
import com.belnevio.MalwareCategory
import com.belnevio.MalwareLog
import com.belnevio.RootLog
import com.belnevio.WhiteboxPolicy
import com.belnevio.sse.InMobileResult
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.core.storage.ColorBoxes
import com.belnevio.sse.datacollection.snapshots.Snapshots
import com.belnevio.sse.datacollection.snapshots.models.ModelListWrapper
import com.belnevio.sse.ext.base64Decode
import com.belnevio.sse.ext.base64Encode
import com.belnevio.sse.ext.sha256
import com.belnevio.sse.models.HeaderData
import com.belnevio.sse.models.HeaderDataAntiReplay
import com.belnevio.sse.models.HeaderDataCrypto
import com.belnevio.sse.models.Payload
import com.belnevio.sse.models.PayloadHeader
import com.belnevio.sse.models.PayloadIntegrity
import com.belnevio.sse.models.appobjects.LogsApplicationObject
import com.belnevio.sse.utilities.RootDetection
import com.belnevio.sse.utilities.WhiteBoxUtil
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * The SDK's engine. The registration (account, application, the server's public key, the device
 * id) is kept in the grey box of the secure storage. Every outgoing payload is a [Payload]: the
 * JSON body encrypted with a fresh AES-256-GCM key, that key wrapped for the server with
 * RSA-OAEP, the header carrying the device's signing key and the body's digest, and the whole
 * signed with the device's RSA key. The server answers with a plain JSON object
 * `{"version": .., "objs": [{"type": .., "data": ..}]}`, which [handlePayload] turns into a map.
 */
internal class ApiCoreImpl : IApiCore {

    companion object {
        /** The disclosures of the current log request; snapshots read it while they capture. */
        @JvmStatic
        var disclosureMap: Map<MMEConstants.DISCLOSURES, Boolean>? = null

        private const val SDK_VERSION = "Android-MME-10.4.0"
        private const val DEVICE_KEY_ALIAS = "mme_device_signing"
        private const val GREY = "a_"
        private val box = ColorBoxes.COLORBOX_GREY
        private val itemBox = ColorBoxes.COLORBOX_BLACK
    }

    private val core get() = MMECore.instance

    private suspend fun get(key: String) = core.storage.getString(box, GREY + key)
    private suspend fun put(key: String, value: String?) {
        if (value == null) core.storage.remove(box, GREY + key) else core.storage.putString(box, GREY + key, value)
    }

    private fun <T> fail(message: String, code: String, detail: String) = InMobileResult<T>(false, null, InMobileException(message, code, detail))

    override suspend fun initialize(accountGuid: String, serverKeysMessage: ByteArray?, applicationId: String?, advertisingId: String?, isController: Boolean): InMobileResult<String> {
        if (accountGuid.isBlank()) return fail("INVALID_PARAMETER", "1001", "accountGuid is null or empty")
        val serverKey = serverKeysMessage?.let { String(it, Charsets.UTF_8).trim() }
        if (serverKey.isNullOrEmpty() || runCatching { serverKey.base64Decode() }.isFailure) {
            return fail("INVALID_PARAMETER", "1002", "serverKeysMessage holds no server key")
        }
        val previous = get("accountGuid")
        val changed = previous != null && (previous != accountGuid || get("serverKey") != serverKey || get("applicationId") != applicationId)
        val versionChanged = get("sdkVersion").let { it != null && it != SDK_VERSION }
        put("accountGuid", accountGuid)
        put("serverKey", serverKey)
        put("applicationId", applicationId)
        put("advertisingId", advertisingId)
        put("sdkVersion", SDK_VERSION)
        if (get("deviceId") == null) put("deviceId", UUID.randomUUID().toString())
        core.isInitialized = true
        core.isRegistered = get("registered") == "true"
        if (changed) return fail("INIT_PARAMETER_CHANGED_ERROR", "1003", "The init parameters changed since the last registration")
        if (versionChanged) return fail("SDK_VERSION_CHANGED", "1004", "The SDK version changed since the last registration")
        return InMobileResult(true, get("deviceId"))
    }

    override suspend fun upgrade(accountGuid: String, serverKeysMessage: ByteArray?, applicationId: String?, advertisingId: String?, deviceToken: String?): InMobileResult<ByteArray> {
        val init = initialize(accountGuid, serverKeysMessage, applicationId, advertisingId)
        if (!init.isSuccess && init.error?.message != "INIT_PARAMETER_CHANGED_ERROR" && init.error?.message != "SDK_VERSION_CHANGED") {
            return InMobileResult(false, null, init.error)
        }
        return seal("upgrade", mapOf("deviceToken" to deviceToken))
    }

    override suspend fun isRegistered(): InMobileResult<Boolean> = InMobileResult(true, get("registered") == "true")

    override suspend fun generateRegistration(customLog: Map<String, String>?, deviceToken: String?, deviceTokenSet: Boolean): InMobileResult<ByteArray> {
        if (deviceTokenSet) put("deviceToken", deviceToken)
        return seal("registration", mapOf(
            "customLog" to customLog,
            "deviceToken" to deviceToken,
            "platform" to "Android",
            "sdkVersion" to SDK_VERSION
        ))
    }

    override suspend fun generateUnRegistration(): InMobileResult<ByteArray> = seal("unregistration", null)

    override suspend fun generateLogPayload(snapshots: List<Snapshots>, includeAndroidMessageDigest: Boolean, customLog: Map<String, String>?, transactionId: String?, disclosureMap: Map<MMEConstants.DISCLOSURES, Boolean>?): InMobileResult<ByteArray> {
        val started = System.nanoTime()
        ApiCoreImpl.disclosureMap = disclosureMap
        val data = LinkedHashMap<String, ModelListWrapper<*>>()
        for (snapshot in FlavorHelper.handleDisclosures(snapshots)) {
            val model = runCatching { core.snapshots[snapshot].capture() }.getOrNull()
            data[snapshot.clientLogName] = model as? ModelListWrapper<*> ?: ModelListWrapper(listOfNotNull(model))
        }
        val logs = LogsApplicationObject(
            data = data,
            transactionId = transactionId,
            checkedAt = now(),
            logCollectionTime = (System.nanoTime() - started) / 1e9f
        )
        return seal("log", mapOf("logs" to logs, "customLog" to customLog, "androidMessageDigest" to includeAndroidMessageDigest))
    }

    override suspend fun generateListRequestPayload(requestList: List<String>?, version: String?): InMobileResult<ByteArray> =
        seal("list_request", mapOf("lists" to requestList.orEmpty(), "version" to version))

    override suspend fun generateDeltaRequestPayload(requestList: List<String>, version: String?): InMobileResult<ByteArray> =
        seal("delta_request", mapOf("lists" to requestList, "version" to version))

    override suspend fun generatePendingMessagesRequest(): InMobileResult<ByteArray> = seal("pending_messages", null)

    override suspend fun generateUbaPayload(payload: String?): InMobileResult<ByteArray> = seal("uba", payload)

    override suspend fun generateCustomerResponsePayload(message: InAuthenticateMessage?, response: String?, eventId: String?, priority: String?): InMobileResult<ByteArray> {
        if (message?.confirmationID.isNullOrEmpty()) return fail("INVALID_PARAMETER", "1005", "InAuthenticateMessage is null or empty")
        return seal("customer_response", mapOf("confirmationID" to message!!.confirmationID, "response" to response, "eventId" to eventId, "priority" to priority))
    }

    override suspend fun generateUpdateDeviceTokenPayload(deviceToken: String?): InMobileResult<ByteArray> {
        put("deviceToken", deviceToken)
        return seal("update_device_token", mapOf("deviceToken" to deviceToken))
    }

    override suspend fun isDeviceTokenUpdated(deviceToken: String?): InMobileResult<Boolean> = InMobileResult(true, get("deviceToken") == deviceToken)

    override suspend fun createRootSignatureFileRequestData(version: String?, data: String): InMobileResult<ByteArray> =
        generateListRequestPayload(listOf("ROOT_SIG"), version ?: get("version_ROOT_SIG"))

    override suspend fun createMalwareSignatureFileRequestData(version: String?, data: String, isLocal: Boolean): InMobileResult<ByteArray> =
        generateListRequestPayload(listOf("MW_SIG"), if (isLocal) version ?: get("version_MW_SIG") else null)

    override suspend fun getLogConfigListRequestData(version: String?, data: String): InMobileResult<ByteArray> =
        generateListRequestPayload(listOf("LOG_CONFIG"), version ?: get("version_LOG_CONFIG"))

    override suspend fun handlePayload(opaqueObject: ByteArray?): InMobileResult<MutableMap<String, Any>> {
        if (opaqueObject == null || opaqueObject.isEmpty()) return fail("INVALID_PARAMETER", "1006", "The server payload is empty")
        val objs = try {
            JsonParser.parseString(String(opaqueObject, Charsets.UTF_8)).asJsonObject.getAsJsonArray("objs")
        } catch (e: Exception) {
            return fail("INVALID_SERVER_PAYLOAD", "1007", e.toString())
        }
        val result = LinkedHashMap<String, Any>()
        val mapType = object : TypeToken<Map<String, Any>>() {}.type
        for (element in objs) {
            val obj = element.asJsonObject
            val type = obj.get("type").asString
            val data = obj.get("data")
            when (type) {
                "error" -> {
                    val error = data.asJsonObject
                    return fail(error.get("message")?.asString ?: "SERVER_ERROR", error.get("code")?.asString ?: "", error.toString())
                }
                "registration" -> {
                    val registered = data.asJsonObject.get("status")?.asString == "registered"
                    put("registered", registered.toString())
                    core.isRegistered = registered
                }
                "unregistration" -> {
                    put("registered", null)
                    core.isRegistered = false
                }
                "signature_list" -> {
                    val list = data.asJsonObject
                    val name = list.get("name").asString
                    core.storage.putSigfile(name, list.get("signatures").toString())
                    put("version_$name", list.get("version").asString)
                    put("version_REMOTE_$name", list.get("version").asString)
                    if (name == "MW_SIG") result["malware"] = list.get("version").asString
                    if (name == "ROOT_SIG") result["root"] = list.get("version").asString
                    if (name == "LOG_CONFIG") result["log_config"] = list.get("version").asString
                    continue
                }
                "entitlements" -> put("entitlements", data.toString())
                "messages" -> {
                    result["messages"] = data.toString()
                    continue
                }
            }
            result[type] = if (data != null && data.isJsonObject) core.serializer.deserialize<Map<String, Any>>(data.toString(), mapType) else (data?.toString() ?: "")
        }
        return InMobileResult(true, result)
    }

    override suspend fun getListVersion(listType: String?): InMobileResult<String> = InMobileResult(true, listType?.let { get("version_$it") } ?: "")

    override suspend fun getRootDetectionState(detectHiddenBinaries: Boolean): InMobileResult<RootLog> = try {
        InMobileResult(true, RootDetection.getRootDetectionLog(detectHiddenBinaries))
    } catch (e: InMobileException) {
        InMobileResult(false, null, e)
    }

    /** Installed packages whose names are on the server's malware list (MW_SIG). */
    override suspend fun getMalwareDetectionState(): InMobileResult<MalwareLog> {
        val listJson = core.storage.getSigfile("MW_SIG")
        val names: List<String> = listJson?.let { core.serializer.deserialize<List<String>>(it, object : TypeToken<List<String>>() {}.type) }.orEmpty()
        val installed = core.appContext.packageManager.getInstalledPackages(PackageManager.GET_META_DATA).map { it.packageName }.toSet()
        val found = names.filter { it in installed }.map { MalwareCategory(it, "malware", null, false) }
        return InMobileResult(true, MalwareLog(
            if (found.isEmpty()) "NO_MALWARE_FOUND" else "MALWARE_FOUND", found, SDK_VERSION, get("version_MW_SIG")
        ))
    }

    /** Entitlements come only from what the server granted at registration. */
    override suspend fun hasEntitlement(entitlement: Entitlements, default: Boolean): Boolean {
        val granted = get("entitlements") ?: return default
        return runCatching { JsonParser.parseString(granted).asJsonArray.any { it.asString == entitlement.name } }.getOrDefault(default)
    }

    override suspend fun isBiometricsEnrolled(): InMobileResult<Boolean> = InMobileResult(
        true,
        BiometricManager.from(core.appContext).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
    )

    override suspend fun authenticate(activity: FragmentActivity?, promptInfo: BiometricPrompt.PromptInfo?, callback: DeviceAccessBiometricsCallback?): InMobileResult<Boolean> {
        if (activity == null || promptInfo == null || callback == null) return fail("INVALID_PARAMETER", "1008", "activity, promptInfo and callback are required")
        Handler(Looper.getMainLooper()).post {
            BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback).authenticate(promptInfo)
        }
        return InMobileResult(true, true)
    }

    override suspend fun whiteBoxCreateItem(name: String?, data: ByteArray?, vararg policies: WhiteboxPolicy): InMobileResult<String> =
        whiteBox(name, data, policies, WhiteBoxUtil.ACCESS_STATUS_ALLOWED) { key, exists ->
            if (exists) throw InMobileException("WHITEBOX_ITEM_EXISTS", "25266", "Item $name already exists")
            core.storage.putBytes(itemBox, key, data!!)
            name!!
        }

    override suspend fun whiteBoxReadItem(name: String?, vararg policies: WhiteboxPolicy): InMobileResult<ByteArray> =
        whiteBox(name, ByteArray(0), policies, WhiteBoxUtil.ACCESS_STATUS_ALLOWED) { key, exists ->
            if (!exists) throw InMobileException("WHITEBOX_ITEM_NOT_FOUND", "25267", "Item $name does not exist")
            core.storage.getBytes(itemBox, key)!!
        }

    override suspend fun whiteBoxUpdateItem(name: String?, data: ByteArray?, vararg policies: WhiteboxPolicy): InMobileResult<String> =
        whiteBox(name, data, policies, WhiteBoxUtil.ACCESS_STATUS_ALLOWED) { key, exists ->
            if (!exists) throw InMobileException("WHITEBOX_ITEM_NOT_FOUND", "25267", "Item $name does not exist")
            core.storage.putBytes(itemBox, key, data!!)
            name!!
        }

    override suspend fun whiteBoxDestroyItem(name: String?, vararg policies: WhiteboxPolicy): InMobileResult<String> =
        whiteBox(name, ByteArray(0), policies, WhiteBoxUtil.ACCESS_STATUS_REMOVED) { key, exists ->
            if (!exists) throw InMobileException("WHITEBOX_ITEM_NOT_FOUND", "25267", "Item $name does not exist")
            core.storage.remove(itemBox, key)
            name!!
        }

    /** Checks the name and data, applies the item's policies and runs [op] on the item's storage key. */
    private suspend fun <T> whiteBox(name: String?, data: ByteArray?, policies: Array<out WhiteboxPolicy>, access: String, op: suspend (String, Boolean) -> T): InMobileResult<T> {
        if (name.isNullOrEmpty()) return fail("INVALID_PARAMETER", "1360", "Name is null or empty")
        if (data == null) return fail("INVALID_PARAMETER", "1361", "Data is null")
        return try {
            val key = "wb_" + WhiteBoxUtil.handlePolicies(name, access, arrayOf(*policies))
            InMobileResult(true, op(key, core.storage.exists(itemBox, key)))
        } catch (e: InMobileException) {
            InMobileResult(false, null, e)
        }
    }

    /** Encrypts and signs one request for the server (see the class comment). */
    private suspend fun seal(type: String, data: Any?): InMobileResult<ByteArray> {
        if (!core.isInitialized) return fail("SDK_NOT_INITIALIZED", "1009", "Call init before generating payloads")
        return try {
            val crypto = core.crypto
            val serializer = core.serializer
            val body = serializer.serialize<Any>(mapOf(
                "type" to type,
                "deviceId" to get("deviceId"),
                "accountGuid" to get("accountGuid"),
                "applicationId" to get("applicationId"),
                "data" to data
            ), Map::class.java).toByteArray(Charsets.UTF_8)
            val encrypted = crypto.encryptAes(body)!!
            val serverKey = get("serverKey")!!
            val deviceKey = crypto.generateRsaKeyPair(DEVICE_KEY_ALIAS)
            val headerData = HeaderData(
                HeaderDataAntiReplay(now(), UUID.randomUUID().toString()),
                HeaderDataCrypto(
                    peerEncPubkey = arrayOf(serverKey.base64Decode().sha256().base64Encode()),
                    signingPubkey = deviceKey.publicKey.encoded.base64Encode(),
                    wrappedSymEnckey = crypto.encryptRsa(serverKey.base64Decode(), encrypted.aesKey.encoded)!!.base64Encode(),
                    iv = encrypted.iv.base64Encode(),
                    bodyMd = body.sha256().base64Encode()
                )
            )
            val header = serializer.serialize(headerData, HeaderData::class.java).toByteArray(Charsets.UTF_8).base64Encode()
            val encryptedBody = encrypted.encryptedData.base64Encode()
            val signature = crypto.signWithRsa(deviceKey.privateKey, (header + encryptedBody).toByteArray(Charsets.UTF_8))!!
            val payload = Payload(encryptedBody, PayloadHeader(header, header.toByteArray(Charsets.UTF_8).sha256().base64Encode()), PayloadIntegrity(signature.base64Encode()))
            InMobileResult(true, serializer.serialize(payload, Payload::class.java).toByteArray(Charsets.UTF_8))
        } catch (e: Exception) {
            fail("PAYLOAD_ERROR", "1010", e.toString())
        }
    }

    private fun now(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date())
}
