package com.raltevo.android.vhbuildertools.inauth

import android.content.Context
import android.util.Base64
import com.belnevio.FlavorHelper
import com.belnevio.InMobileException
import com.belnevio.MMEWrapper
import com.belnevio.MMEWrapperCallback
import com.belnevio.MMEWrapperImpl
import com.belnevio.sse.core.MMECore
import com.raltevo.android.vhbuildertools.environment.getBaseUrl
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The app's door to the device-risk SDK: registers the device at start and hands the screens the
 * encrypted device print they send with step-up and web requests. The SDK's settings come from
 * assets/inmobile.properties; its URLs are paths on the server at [serverUrl], else at the app's
 * base URL (the environment setting).
 */
@Singleton
class InAuthTask @Inject constructor(@ApplicationContext private val context: Context) {

    companion object {
        /** The device-risk server's address (scheme, host and port); null: the app's base URL. */
        @JvmStatic
        var serverUrl: String? = null
    }

    private val lock = Mutex()
    private var started = false

    /** Whether the last registration succeeded. */
    var isRegistered = false
        private set

    /** The error of the last registration, null after a success. */
    var lastError: InMobileException? = null
        private set

    /**
     * Starts the SDK and registers the device with the server through the SDK's wrapper (which
     * then fetches the signature lists); false when that failed.
     */
    suspend fun a(): Boolean = withContext(Dispatchers.IO) {
        lock.withLock {
            if (!started) {
                MMECore.initializeCore(context)
                started = true
            }
            MMEWrapperImpl.serverUrl = serverUrl ?: getBaseUrl().takeIf { it.isNotEmpty() }
            val outcome = CompletableDeferred<Pair<Boolean, InMobileException?>>()
            // As in the SDK's wrapper, a throw is reported as error 9000 rather than passed on.
            try {
                MMEWrapper.start(MMEWrapperCallback { success, _, error -> outcome.complete(success to error) })
            } catch (e: Exception) {
                outcome.complete(false to InMobileException("INMOBILE_EXCEPTION", "9000", e.toString()))
            }
            val (success, error) = outcome.await()
            isRegistered = success
            lastError = error
            success
        }
    }

    /** The device print (the SDK's encrypted log payload, Base64) for a step-up request; "" when none could be made. */
    suspend fun fetchPayload(): String = withContext(Dispatchers.IO) {
        if (!started) a()
        val result = MMECore.instance.mme.generateLogPayload(
            FlavorHelper.getInAuthenticateLogs().toMutableList(), null, UUID.randomUUID().toString(), mutableMapOf()
        )
        result.result?.let { Base64.encodeToString(it, Base64.NO_WRAP) } ?: ""
    }

    /** The device print for the web view's bridge. */
    suspend fun getDeviceData(): String = fetchPayload()

    /** The device print sent as the token of a verification-code request. */
    suspend fun getToken(): String = fetchPayload()
}
