package com.raltevo.android.vhbuildertools.constants

import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiError
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.environment.FieldError
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.gallazo.authentication.bootstrap.BootstrapResponse
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the app's start-up configuration (portal endpoints, links, SDK keys) from the portal.
 * The answer carries a "status" object; a failed status is returned as a field error.
 */
@Singleton
class BootstrapService @Inject constructor(private val networkManager: ApiClient) {

    suspend fun fetchBootstrap(): ApiResponse<BootstrapResponse> {
        val request = ApiRequest(HttpMethod.GET, ServiceUrls.PortalUrls2, PATH, expectsStatus = true)
        return try {
            networkManager.execute(request).use { response ->
                val body = withContext(Dispatchers.IO) { response.body?.string().orEmpty() }
                if (!response.isSuccessful) {
                    return ApiResponse(response.code, error = ApiError(response.code, response.message))
                }
                val data = networkManager.moshi.adapter(BootstrapResponse::class.java).fromJson(body)!!
                if (data.status.isSuccess) ApiResponse(response.code, body = data)
                else ApiResponse(response.code, errors = listOf(FieldError(data.status.statusCode, data.status.message)))
            }
        } catch (e: Exception) {
            ApiResponse(-1, error = ApiError(-1, e.message ?: ""))
        }
    }

    companion object {
        const val PATH = "/service/native/bootstrap"
    }
}
