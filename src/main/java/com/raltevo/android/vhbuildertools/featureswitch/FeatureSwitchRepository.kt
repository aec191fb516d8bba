package com.raltevo.android.vhbuildertools.featureswitch

import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.gallazo.authentication.features.FeatureResponse
import com.gallazo.authentication.features.FeatureSwitch
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The portal's feature switches, loaded by the splash check and read by the features. A switch
 * is on when its feature is available and, while the feature is in pilot, the user is in the pilot.
 */
@Singleton
class FeatureSwitchRepository @Inject constructor(private val networkManager: ApiClient) {

    @Volatile
    private var switches: List<FeatureSwitch> = emptyList()

    /**
     * The splash check: loads the switches; false when they can't be loaded or the app itself is
     * switched off.
     */
    suspend fun e(): Boolean = load() && isOn(APP)

    /** Loads the switches; false (keeping the last ones) when the call or its status fails. */
    suspend fun load(): Boolean = try {
        networkManager.execute(ApiRequest(HttpMethod.GET, ServiceUrls.PortalUrls2, PATH)).use { response ->
            val body = withContext(Dispatchers.IO) { response.body?.string().orEmpty() }
            val features = if (response.isSuccessful) {
                networkManager.moshi.adapter(FeatureResponse::class.java).fromJson(body)
            } else null
            if (features != null && features.status.isSuccess) {
                switches = features.featuresList
                true
            } else false
        }
    } catch (e: Exception) {
        networkManager.logManager.logWarning("FEATURE_SWITCH", "Failed to load feature switches ${e.message}")
        false
    }

    fun isOn(name: String): Boolean = switches.any {
        it.name == name && it.isFeatureAvailable && (!it.isFeatureInPilot || it.isUserInPilot)
    }

    /** Biometric enrolment through secure validation (svToken) rather than the device token. */
    fun isFeatureEnabled(): Boolean = isOn(BIO_ENROLL_SV)

    fun isEnabled(): Boolean = isFeatureEnabled()

    /** Experiences from PXP rather than the rules-based provider. */
    fun isPxpEnabled(): Boolean = isOn(PXP)

    companion object {
        const val PATH = "/service/native/featureSwitch"
        const val APP = "VANTAGE_APP"
        const val BIO_ENROLL_SV = "BIO_ENROLL_SV"
        const val PXP = "PXP"
    }
}
