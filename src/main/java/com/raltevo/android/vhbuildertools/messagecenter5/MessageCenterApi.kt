package com.raltevo.android.vhbuildertools.messagecenter5

import com.gallazo.vanmo.messagecenter.data.BadgeData
import com.raltevo.android.vhbuildertools.alert.AlertDeleteRequest
import com.raltevo.android.vhbuildertools.alert.AlertReadRequest
import com.raltevo.android.vhbuildertools.alert.AlertReadResponse
import com.raltevo.android.vhbuildertools.alert.AlertResponse
import com.raltevo.android.vhbuildertools.alert.CcResponse
import com.raltevo.android.vhbuildertools.alert.ServiceUpdateActionResponse
import com.raltevo.android.vhbuildertools.alert.ServiceUpdateDeleteRequest
import com.raltevo.android.vhbuildertools.alert.ServiceUpdateDetails
import com.raltevo.android.vhbuildertools.alert.ServiceUpdatesResponse
import com.raltevo.android.vhbuildertools.environment.ApiResponse

/** The portal's message-center services: alerts, service updates and the unread badge. */
interface MessageCenterApi {
    suspend fun getAlerts(
        sortBy: String?,
        sortDir: String?,
        pageNumber: Int,
        pageSize: Int,
        category: String?,
        filterUrl: String?
    ): ApiResponse<AlertResponse>

    suspend fun getCcDetails(): ApiResponse<CcResponse>

    suspend fun getBadgeCount(): ApiResponse<BadgeData>

    suspend fun getServiceUpdate(messageId: String?): ApiResponse<ServiceUpdateDetails>

    suspend fun deleteAlert(alertDeleteRequest: AlertDeleteRequest?): ApiResponse<AlertResponse>

    suspend fun markAlertRead(alertReadRequest: AlertReadRequest?): ApiResponse<AlertReadResponse>

    suspend fun getServiceUpdates(): ApiResponse<ServiceUpdatesResponse>

    suspend fun deleteServiceUpdates(serviceUpdateReadAndDeleteRequest: ServiceUpdateDeleteRequest?): ApiResponse<ServiceUpdateActionResponse>

    suspend fun markServiceUpdateRead(serviceUpdateReadAndDeleteRequest: ServiceUpdateDeleteRequest?): ApiResponse<ServiceUpdateActionResponse>
}
