package com.raltevo.android.vhbuildertools.alerts

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavOptionsBuilder
import com.raltevo.android.vhbuildertools.alert.AlertReadRequest
import com.raltevo.android.vhbuildertools.alert.InboxItem
import com.raltevo.android.vhbuildertools.alert.Message
import com.raltevo.android.vhbuildertools.alert.ServiceUpdateDeleteRequest
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.messagecenter3.ErrorDialogModel
import com.raltevo.android.vhbuildertools.messagecenter3.MessageCenterProvider
import com.raltevo.android.vhbuildertools.messagecenter3.MessageListState
import com.raltevo.android.vhbuildertools.messagecenter3.trackApiError
import com.raltevo.android.vhbuildertools.messagecenter3.trackFilter
import com.raltevo.android.vhbuildertools.messagecenter3.trackMessagesRendered
import com.raltevo.android.vhbuildertools.messagecenter3.trackSort
import com.raltevo.android.vhbuildertools.messagecenter4.AlertsDetailScreen
import com.raltevo.android.vhbuildertools.messagecenter4.ServiceUpdatesDetailScreen
import com.raltevo.android.vhbuildertools.messagecenter5.MessageCenterApi
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.navigation.ProgressDelegate
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The message center's lists: the inbox alerts (sorted and filtered by the server) and the service
 * updates (sorted here), the selected tab, the unread badge, and the read and delete results the
 * detail screens hand over through MessageCenterProvider's shared list state.
 */
@HiltViewModel
class MessageCenterViewModel @Inject constructor(
    private val services: MessageCenterApi,
    private val navigationManager: NavigationManager,
    val progressDelegate: ProgressDelegate,
    private val logManager: LogManager,
) : ViewModel() {

    /** The sort choices of both lists; option 0 is the default. */
    val sortOptions = listOf(
        "Newest first", "Oldest first", "Subject (A-Z)", "Subject (Z-A)", "Service (A-Z)", "Service (Z-A)",
    )
    private val sortKeys = listOf(
        "received" to "desc", "received" to "asc", "subject" to "asc",
        "subject" to "desc", "service" to "asc", "service" to "desc",
    )

    var selectedTab by mutableStateOf(MessageCenterTab.Alerts)
    var alerts by mutableStateOf<List<InboxItem>>(emptyList())
        private set
    var serviceUpdates by mutableStateOf<List<Message>>(emptyList())
        private set
    var alertFilter by mutableStateOf(StaticFilter())
        private set

    /** The sort each list shows, and the one its sort sheet opened with. */
    private var shownAlertSort by mutableStateOf(sortOptions[0])
    private var shownServiceUpdatesSort by mutableStateOf(sortOptions[0])
    var initialAlertSort: String = sortOptions[0]
        private set
    var initialServiceUpdatesSort: String = sortOptions[0]
        private set

    private var listening = false

    /**
     * Loads both lists once and starts following the detail screens' read and delete results; the
     * lists then change through those results, the sort and the filter.
     */
    fun load() {
        if (listening) return
        listening = true
        viewModelScope.launch {
            MessageCenterProvider.viewModel.state.collect { onListState(it) }
        }
        viewModelScope.launch {
            progressDelegate.setLoading(true)
            loadAlerts()
            loadServiceUpdates()
            refreshCount()
            progressDelegate.setLoading(false)
            logManager.trackMessagesRendered(
                badgeUnreadSuccess = true,
                numUnreadMessages = alerts.count { it.inboxRead == "N" } + serviceUpdates.count { it.unread },
                alertsRendered = true,
                serviceUpdatesRendered = true,
                numAlerts = alerts.size,
                numServiceUpdates = serviceUpdates.size,
            )
        }
    }

    private suspend fun loadAlerts() {
        val (sortBy, sortDir) = sortKeys[sortOptions.indexOf(shownAlertSort).coerceAtLeast(0)]
        val response = services.getAlerts(sortBy, sortDir, 1, 25, "all", filterUrl())
        val body = response.body
        if (response.isSuccessful && body != null) {
            alerts = body.inboxItems
        } else {
            logManager.trackApiError("/service/alerts/inboxV2", response.errorMessage, response.statusCode.toString())
            MessageCenterProvider.viewModel.setErrorDialog(ErrorDialogModel("Can't load alerts.", "Please try again."))
        }
    }

    private suspend fun loadServiceUpdates() {
        val response = services.getServiceUpdates()
        val body = response.body
        if (response.isSuccessful && body != null) {
            serviceUpdates = sortedUpdates(body.messages.orEmpty())
        } else {
            logManager.trackApiError(
                "/service/serviceupdates/getServiceUpdatesMessagesList", response.errorMessage, response.statusCode.toString(),
            )
        }
    }

    private fun sortedUpdates(list: List<Message>): List<Message> = when (sortOptions.indexOf(shownServiceUpdatesSort)) {
        1 -> list.sortedBy { it.publishedDate }
        2 -> list.sortedBy { it.subject.lowercase() }
        3 -> list.sortedByDescending { it.subject.lowercase() }
        4 -> list.sortedBy { it.service.lowercase() }
        5 -> list.sortedByDescending { it.service.lowercase() }
        else -> list.sortedByDescending { it.publishedDate }
    }

    /** The inbox query's filter part: the unread and critical flags the filter sets. */
    private fun filterUrl(): String = buildString {
        if (alertFilter.filterUnread) append("&filterUnread=true")
        if (alertFilter.filterCritical) append("&filterCritical=true")
    }

    fun applyAlertFilter(filter: StaticFilter) {
        alertFilter = filter.copy(all = !filter.filterUnread && !filter.filterCritical)
        logManager.trackFilter(
            segmentID = "AlertFilterSegmentId",
            filterAfter = shownAlertSort != sortOptions[0],
            filterBy = listOfNotNull(
                "unread".takeIf { filter.filterUnread }, "critical".takeIf { filter.filterCritical },
            ).joinToString().ifEmpty { FilterType.Default.label },
            filterSuccess = true,
        )
        viewModelScope.launch { loadAlerts() }
    }

    fun resetAlertSort() {
        initialAlertSort = shownAlertSort
    }

    fun resetServiceUpdatesSort() {
        initialServiceUpdatesSort = shownServiceUpdatesSort
    }

    fun setAlertSort(sort: String) {
        shownAlertSort = sort
        viewModelScope.launch { loadAlerts() }
    }

    fun setServiceUpdatesSort(sort: String) {
        shownServiceUpdatesSort = sort
        serviceUpdates = sortedUpdates(serviceUpdates)
    }

    fun trackSortSegment(sortSegmentId: String, shouldTrack: Boolean, selectedSort: String) {
        if (shouldTrack) {
            logManager.trackSort(segmentID = sortSegmentId, sortAfter = !alertFilter.all, sortBy = selectedSort, sortSuccess = true)
        }
    }

    /** Opens an alert's details; the detail screen reads it from its entry's saved state. */
    fun openAlert(item: InboxItem) {
        navigationManager.navigate(AlertsDetailScreen.route)
        navigationManager.currentBackStackEntry?.savedStateHandle?.set("alertInbox", item)
    }

    fun openServiceUpdate(message: Message) {
        navigationManager.navigate(ServiceUpdatesDetailScreen.route)
        navigationManager.currentBackStackEntry?.savedStateHandle?.set("message", message)
    }

    fun navigate(route: String, builder: NavOptionsBuilder.() -> Unit) = navigationManager.navigate(route, builder)

    fun refreshInboxMessageCount() {
        viewModelScope.launch { refreshCount() }
    }

    private suspend fun refreshCount() {
        val response = services.getBadgeCount()
        val count = response.body?.unreadCount
        if (response.isSuccessful && count != null) {
            MessageCenterProvider.viewModel.setUnreadCount(count)
        } else {
            logManager.trackApiError("/service/docX/getUnreadCount", response.errorMessage, response.statusCode.toString())
        }
    }

    /** An opened unread message is marked read; a deleted one leaves the list. */
    private suspend fun onListState(state: MessageListState<Any>) {
        when (state) {
            is MessageListState.Alerts -> {
                val item = state.data as? InboxItem ?: return
                if (state.isFromDelete == true) {
                    alerts = alerts.filter { it.alertId != item.alertId }
                } else if (item.alertId != null) {
                    val response = services.markAlertRead(AlertReadRequest(listOf(item.alertId), "Y"))
                    if (response.isSuccessful) {
                        alerts = alerts.map { if (it.alertId == item.alertId) it.copy(inboxRead = "Y") else it }
                    } else {
                        logManager.trackApiError(
                            "/service/alerts/editInboxReadReceiptV2", response.errorMessage, response.statusCode.toString(),
                        )
                    }
                }
            }
            is MessageListState.ServiceUpdates -> {
                val message = state.data as? Message ?: return
                if (state.isFromDelete == true) {
                    serviceUpdates = serviceUpdates.filter { it.id != message.id }
                } else {
                    val response = services.markServiceUpdateRead(ServiceUpdateDeleteRequest(listOf(message.id)))
                    if (response.isSuccessful) {
                        serviceUpdates = serviceUpdates.map { if (it.id == message.id) it.copy(unread = false) else it }
                    } else {
                        logManager.trackApiError(
                            "/service/serviceupdates/markMessageRead", response.errorMessage, response.statusCode.toString(),
                        )
                    }
                }
            }
        }
        refreshCount()
    }
}
