/*
 * Fetches the user's entitled services from the portal and turns per-service outage info into
 * observable state. fetchEntitledServices sends the GET and parses the body with the client's
 * Moshi. When the request asks for it, it also checks the embedded status object. Every outcome,
 * including thrown exceptions, is wrapped in an ApiResponse. On success it clears and refills the
 * outage list, raising the visible flag if any service carries outage info; on failure it logs and
 * records a failed entitlements request. refresh starts the same call from a new main scope.
 */
package com.raltevo.android.vhbuildertools.serviceoutages

import com.raltevo.android.vhbuildertools.events.entitlementsRequest
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiError
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.environment.FieldError
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.ServiceUrls.PortalUrls2
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.gallazo.authentication.serviceOutages.EntitledServices
import com.gallazo.authentication.serviceOutages.EntitledServicesResponse
import com.gallazo.authentication.serviceOutages.Outage
import com.gallazo.library.network.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One injected instance, so every collector of the two flows sees the same outage state.
 */
@Singleton
class EntitledServicesRepository @Inject constructor(
    private val networkManager: ApiClient,
    private val logManager: LogManager
) {

    private val tag = "EntitledServicesRepository"

    //outages
    private val mutableOutageVisible = MutableStateFlow(false)
    val outageVisibleState: StateFlow<Boolean> = mutableOutageVisible.asStateFlow()

    /**
     * Mutated in place by clearOutages and the refill loop. The StateFlow value itself is never
     * reassigned, so readers reach the current contents through the same list instance.
     */
    private val outageList = MutableStateFlow<ArrayList<OutageItem>>(arrayListOf())
    val outageListState: StateFlow<ArrayList<OutageItem>> = outageList.asStateFlow()

    /** The two states under the getter names the Home outage view model calls. */
    @JvmName("outageVisible") fun getOutageVisibleState() = outageVisibleState
    @JvmName("outageList") fun getOutageListState() = outageListState

    /**
     * Runs before each refill so that outages from an earlier fetch do not linger alongside new
     * ones.
     */
    private fun clearOutages() {
        outageList.value.clear()
        hideOutages()
    }

    suspend fun fetchEntitledServices(): ApiResponse<EntitledServicesResponse> {
        val servicesPath = "/service/myServices/getMyServices"
        val url = ApiRequest(HttpMethod.GET, PortalUrls2, servicesPath)
        val result: ApiResponse<EntitledServicesResponse> = try {
            networkManager.execute(url).let { response ->
                val responseBody: String = withContext(Dispatchers.IO) {
                    // A missing body becomes an empty string. Parsing that below throws, so the
                    // call ends in the catch branch with code -1.
                    response.body?.string() ?: ""
                }
                when (response.isSuccessful) {
                    true -> {
                        // When the request sets validateStatus, the JSON "status" object decides
                        // success even on an HTTP 2xx.
                        if (url.validateStatus) {
                            val status: Status =
                                JSONObject(responseBody).getJSONObject("status").let { statusObj ->
                                    val statusAdapter = networkManager.moshi.adapter(Status::class.java)
                                    statusAdapter.fromJson(statusObj.toString())!!
                                }
                            if (!status.isSuccess) {
                                networkManager.logManager.logEvent(
                                    "VanMoAPIError",
                                    mapOf(
                                        "httpCode" to response.code,
                                        "errorCode" to status.statusCode,
                                        "errorMsg" to status.message,
                                        "source" to url.source
                                    )
                                )
                                // Leaves the let lambda with an error whose field is the status
                                // code, so the body is never parsed as EntitledServicesResponse.
                                return@let ApiResponse(
                                    code = response.code,
                                    errors = listOf(
                                        FieldError(
                                            field = status.statusCode,
                                            message = status.message
                                        )
                                    )
                                )
                            }
                        }
                        networkManager.moshi.adapter(EntitledServicesResponse::class.java)
                            .fromJson(responseBody)!!.let { data ->
                                ApiResponse(
                                    code = response.code,
                                    data = data,
                                    headers = response.headers.toMap()
                                )
                            }
                    }
                    // A non-2xx response is turned into an error from the HTTP code and message,
                    // with headers kept.
                    false -> {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError",
                            mapOf(
                                "httpCode" to response.code,
                                "errorMsg" to (response.message),
                                "source" to url.source
                            )
                        )
                        ApiResponse(
                            code = response.code,
                            error = ApiError(
                                code = response.code,
                                message = response.message
                            ),
                            headers = response.headers.toMap()
                        )
                    }
                }
            }
        } catch (e: Exception) {
            networkManager.logManager.logWarning(networkManager.tag, "NetworkManager exception", e)
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf(
                    "httpCode" to -1,
                    "errorMsg" to (e.message ?: ""),
                    "source" to url.source
                )
            )
            // -1 marks a failure with no usable response, such as network exceptions, JSON errors
            // or a null parse result hitting the non-null assertions.
            ApiResponse(
                code = -1,
                error = ApiError(
                    code = -1,
                    message = e.message ?: ""
                )
            )
        }

        // Outage state changes only on a successful result; on failure the previous list and flag
        // stay as they were.
        if (result.isSuccess) {
            clearOutages()
            // For example, three apps with outageInfo on one give a list of one OutageItem and a
            // true flag. With none, the list is empty and the flag stays false from clearOutages.
            result.data?.appList?.values?.forEach {
                it.meta.outageInfo?.let { outageInfo ->
                    outageList.value.add(OutageItem(it.name, outageInfo))
                    mutableOutageVisible.value = true
                }
            }
        } else {
            logManager.logWarning(
                tag = tag,
                message = "getmyservices call failed ${result.error?.message}"
            )

            // Reports the failed request together with the services path.
            logManager.entitlementsRequest("", false, servicesPath)
        }
        return result
    }

    fun refresh() {
        // The returned ApiResponse is discarded, so callers see the outcome only through the two
        // flows.
        MainScope().launch {
            fetchEntitledServices()
        }
    }

    /**
     * Only lowers the flag; the list keeps its items until the next successful fetch clears it.
     */
    fun hideOutages() {
        mutableOutageVisible.value = false
    }

}
