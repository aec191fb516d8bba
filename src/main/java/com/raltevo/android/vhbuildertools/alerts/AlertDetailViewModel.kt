package com.raltevo.android.vhbuildertools.alerts

import com.raltevo.android.vhbuildertools.alert.AlertDeleteRequest
import com.raltevo.android.vhbuildertools.alert.InboxItem
import com.raltevo.android.vhbuildertools.alert.ResponseScope
import com.raltevo.android.vhbuildertools.runtime.MutableState
import com.raltevo.android.vhbuildertools.runtime.mutableStateOf
import com.raltevo.android.vhbuildertools.routing.NavigationManager
import com.raltevo.android.vhbuildertools.webview.WebViewScreenRouter
import com.raltevo.android.vhbuildertools.flow.MutableStateFlow
import com.raltevo.android.vhbuildertools.flow.StateFlow
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.messagecenter3.ErrorDialogModel
import com.raltevo.android.vhbuildertools.messagecenter3.MessageCenterProvider
import com.raltevo.android.vhbuildertools.messagecenter3.MessageListState
import com.raltevo.android.vhbuildertools.messagecenter3.trackApiError
import com.raltevo.android.vhbuildertools.messagecenter3.trackDelete
import com.raltevo.android.vhbuildertools.messagecenter3.trackInteraction
import com.raltevo.android.vhbuildertools.messagecenter3.trackLinks
import com.raltevo.android.vhbuildertools.messagecenter3.trackScreenLoad
import com.raltevo.android.vhbuildertools.messagecenter5.MessageCenterApi
import com.raltevo.android.vhbuildertools.navigation.ProgressDelegate
import com.raltevo.android.vhbuildertools.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.lifecycle.viewModelScope
import javax.inject.Inject
import com.raltevo.android.vhbuildertools.coroutines.launch

/**
 * Construction starts loading the alert from the current back stack entry.
 */
class AlertDetailViewModel @Inject constructor(
    private val services: MessageCenterApi,
    private val navigationManager: NavigationManager,
    val progressDelegate: ProgressDelegate,
    private val logManager: LogManager,
    private val webViewScreenRouter: WebViewScreenRouter
) : ViewModel() {

    private val TAG: String = "AlertsDetailViewModel"

    private val _alert: MutableState<InboxItem?> = mutableStateOf(null)
    var alert: InboxItem?
        get() = _alert.value
        set(value) {
            _alert.value = value
        }
    /**
     * This holds the same item as alert once an id is found, and null otherwise.
     */
    private val _alerts: MutableStateFlow<InboxItem?> = MutableStateFlow(null)
    val alerts: StateFlow<InboxItem?>
        get() = _alerts

    /**
     * This stays empty until loadAlert reads an alert with a non-null id.
     */
    var alertId: String = ""

    fun openUrl(url: String) {
        navigationManager.navigateTo(webViewScreenRouter.routeUrl(url))
    }

    fun navigateBack() {
        navigationManager.navigateBack()
    }

    fun openRelatedLink(url: String) {
        logManager.trackInteraction(screenName = "AlertDetails", action = "relatedLink")
        logManager.trackLinks("AlertSegmentWidgetId", "AlertDetailsScreenId",
            "relatedLink",true,)
        openUrl(url)
    }

    fun onDeleteClicked() {
        logManager.trackInteraction(screenName = "AlertDetails", action = "delete")
    }

    /**
     * Closing the dialog only tracks a declined delete (false). Nothing is deleted.
     */
    fun hideDeleteDialog() {
        logManager.trackDelete("AlertSegmentWidgetId", "AlertDetailsScreenId", false)
    }

    /**
     * The delete runs in viewModelScope, so this returns before the request finishes.
     */
    fun confirmDelete() {
        logManager.trackInteraction(screenName = "AlertDetails", action = "deleteDialogConfirm")
        logManager.trackDelete("AlertSegmentWidgetId", "AlertDetailsScreenId", true)
        launchDelete()
    }

    /**
     * isLoading is reset on every path: success, API failure and exception.
     */
    suspend fun deleteAlert() {
        try {
            progressDelegate.isLoading = true
            // When alert is null, the request still carries one id, an empty string.
            val idList = listOf(alert?.alertId ?: "")
            // This asks for page 1 of 25 items, sorted by received, newest first.
            val responseScope = ResponseScope(
                "all", pageNbr = 1, pageSize = 25, sortColumnNm = "received", sortDirectionTxt = "desc")
            val alertResponse = AlertDeleteRequest(idList, responseScope)

            val response = services.deleteAlert(alertResponse)

            val body = response.body
            // A successful status with a null body still counts as a failure.
            if (response.isSuccessful && body != null) {
                logManager.logInfo(TAG, "Service update details Delete API is a success")
                MessageCenterProvider.viewModel.apply {
                    // true is passed here. loadAlert passes false for an unread alert.
                    updateState(MessageListState.Alerts(alert, true))
                }
                navigateBack()
            } else {
                MessageCenterProvider.viewModel.setErrorDialog(
                    ErrorDialogModel(
                        "Message could not be deleted",
                        "Please try again."
                    )
                )
                // The HTTP status goes in as text. The catch block reports "-1" because it has no
                // status.
                logManager.trackApiError(
                    "/service/alerts/deleteUserAlertsForVantage",
                    response.error?.message,
                    response.statusCode.toString(),
                )
            }
            progressDelegate.isLoading = false
        } catch (ex: Exception) {
            progressDelegate.isLoading = false
            logManager.trackApiError(
                "/service/alerts/deleteUserAlertsForVantage",
                ex.message,
                "-1",
            )

        }
    }


    fun launchDelete() {
        viewModelScope.launch {
            deleteAlert()

        }
    }

    private fun loadAlert() {
        viewModelScope.launch {
            // The item comes from the "alertInbox" key in the saved state. Screen load is tracked
            // whether or not it is found.
            alert = navigationManager.currentBackStackEntry()?.savedStateHandle?.get<InboxItem>(
                "alertInbox"
            )
            val id = alert?.alertId
            logManager.trackScreenLoad("Alert", "AlertDetailsScreenId", "L2")
            if (id != null) {
                alertId = id
                _alerts.value = alert

                // Only exactly "N" updates the list state. Any other value, including null, is
                // just logged.
                if (alert?.inboxRead == "N") {
                    MessageCenterProvider.viewModel.apply {
                        updateState(MessageListState.Alerts(alert, false))
                    }
                } else {
                    logManager.logInfo(TAG, "inboxRead is not N, it will be Y")
                }
            } else {
                _alerts.value = null
                logManager.logWarning(TAG, "Inbox item's alert id is null or empty")
            }
        }
    }

    /**
     * This init comes after the property initializers, so _alert and _alerts are set before
     * loadAlert runs.
     */
    init {
        loadAlert()
    }
}
