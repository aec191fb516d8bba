package com.raltevo.android.vhbuildertools.controlplane

import com.apollographql.apollo3.api.composeJsonRequest
import com.apollographql.apollo3.api.json.BufferedSinkJsonWriter
import com.apollographql.apollo3.api.parseJsonResponse
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiError
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.environment.FieldError
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.pxp.PxpContentByLayoutQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.Buffer
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The experience service (PXP): one GraphQL query (PxpContentByLayoutQuery) gives the content of
 * every layout for a user, posted to the portal's GraphQL path.
 */
@Singleton
class PxpServices @Inject constructor(private val networkManager: ApiClient) {

    suspend fun fetchAllLayouts(companyId: String, userId: String): ApiResponse<PxpContentByLayoutQuery.Data> {
        val query = PxpContentByLayoutQuery(companyId, userId, layoutNames)
        val body = Buffer().also { query.composeJsonRequest(BufferedSinkJsonWriter(it)) }.readUtf8()
        val request = ApiRequest(HttpMethod.POST, ServiceUrls.PortalUrls2, PATH, headers = mapOf("Content-Type" to "application/json"), body = body)
        return try {
            val response = networkManager.execute(request)
            val text = withContext(Dispatchers.IO) { response.body?.string().orEmpty() }
            if (!response.isSuccessful) {
                ApiResponse(code = response.code, error = ApiError(response.code, response.message))
            } else {
                val answer = query.parseJsonResponse(text)
                ApiResponse(code = response.code, data = answer.data, errors = answer.errors?.map { FieldError("graphql", it.message) })
            }
        } catch (e: Exception) {
            networkManager.logManager.logError(networkManager.tag, "PXP query failed", e)
            ApiResponse(code = -1, error = ApiError(-1, e.message.orEmpty()))
        }
    }

    companion object {
        const val PATH = "/pxp/graphql"

        /** Every layout the app shows. */
        val layoutNames = listOf(
            LayoutNames.home, LayoutNames.bottomNav, LayoutNames.deposits, LayoutNames.payments, LayoutNames.lending,
            LayoutNames.reports, LayoutNames.markets, LayoutNames.manageOrg, LayoutNames.services,
        )
    }
}
