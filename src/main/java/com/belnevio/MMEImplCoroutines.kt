package com.belnevio

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats
import kotlinx.coroutines.CoroutineScope

// The MME facade's pieces that no other file holds: each runs one MME call and reports it to the
// callback with this layer's code prepended, as the other MME pieces do.

internal class AuthenticateCoroutine(
    private val activity: FragmentActivity,
    private val promptInfo: BiometricPrompt.PromptInfo,
    private val callback: DeviceAccessBiometricsCallback
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        ApiStats.store("MME:authenticate:", "MME:authenticate:")
        Bio.trace()
        val result = MMECore.instance.mme.authenticate(activity, promptInfo, callback)
        return result.result ?: throw result.error!!.apply { prependCode("6011") }
    }
}

internal class MalwareDetectionStateCoroutine(private val callback: InMobileMalwareLogCallback) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ApiStats.store("MME:getMalwareDetectionState:", "MME:getMalwareDetectionState:")
        Bio.trace()
        val result = MMECore.instance.mme.getMalwareDetectionState()
        callback.onComplete(result.result, result.error?.apply { prependCode("6012") })
    }
}

internal class HandlePayloadCoroutine(
    private val payload: ByteArray?,
    private val callback: InMobileCallback<Map<String, Any>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ApiStats.store("MME:handlePayload:", "MME:handlePayload:")
        Bio.trace()
        val result = MMECore.instance.mme.handlePayload(payload)
        callback.onComplete(result.result, result.error?.apply { prependCode("6009") })
    }
}

internal class GenerateLogPayloadLambda(
    private val logSelectionList: List<String>?,
    private val customLog: Map<String, String>?,
    private val transactionId: String?,
    private val disclosureMap: Map<MMEConstants.DISCLOSURES, Boolean>?,
    private val includeAppData: Boolean,
    private val callback: InMobileCallback<ByteArray>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ApiStats.store("MME:generateLogPayload:", "MME:generateLogPayload:")
        Bio.trace()
        val result = MMECore.instance.mme.generateLogPayload(
            logSelectionList.orEmpty().toMutableList(), customLog?.toMutableMap(),
            transactionId ?: java.util.UUID.randomUUID().toString(), disclosureMap.orEmpty().toMutableMap()
        )
        callback.onComplete(result.result, result.error?.apply { prependCode("6004") })
    }
}

/** Reports a failed malware check to its callback with code 6012. */
internal class MalwareLogCallbackLambda(private val callback: InMobileMalwareLogCallback) : (Throwable?) -> Unit {
    override fun invoke(t: Throwable?) = reportFailure(t) { callback.onComplete(null, it) }
}

/** Reports a failed device-token payload to its callback with code 6003. */
internal class ByteArrayErrorHandler(private val callback: InMobileCallback<ByteArray>) : (Throwable?) -> Unit {
    override fun invoke(t: Throwable?) = reportFailure(t, "6003") { callback.onComplete(null, it) }
}

/** Reports a failed customer-response payload to its callback with code 6005. */
internal class ByteArrayErrorFallbackHandler(private val callback: InMobileCallback<ByteArray>) : (Throwable?) -> Unit {
    override fun invoke(t: Throwable?) = reportFailure(t, "6005") { callback.onComplete(null, it) }
}

/** Reports a failed list-request payload to its callback with code 6006. */
internal class ByteCallbackErrorHandler(private val callback: InMobileByteArrayCallback) : (Throwable?) -> Unit {
    override fun invoke(t: Throwable?) = reportFailure(t, "6006") { callback.onComplete(null, it) }
}

private fun reportFailure(t: Throwable?, code: String = "6012", report: (InMobileException) -> Unit) {
    Bio.trace()
    if (t == null) return
    try {
        report(InMobileException("INMOBILE_EXCEPTION", code, t.message ?: t.toString()))
    } catch (e: Exception) {
        Bio.e(e)
    }
}
