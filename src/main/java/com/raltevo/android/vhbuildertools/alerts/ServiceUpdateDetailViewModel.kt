package com.raltevo.android.vhbuildertools.alerts

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltevo.android.vhbuildertools.alert.Message2
import com.raltevo.android.vhbuildertools.alert.ServiceUpdateDeleteRequest
import com.raltevo.android.vhbuildertools.alert.ServiceUpdateDetails
import com.raltevo.android.vhbuildertools.html.HtmlContent
import com.raltevo.android.vhbuildertools.html.ServiceUpdateHtmlContent
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.messagecenter3.ErrorDialogModel
import com.raltevo.android.vhbuildertools.messagecenter3.MessageCenterProvider
import com.raltevo.android.vhbuildertools.messagecenter3.MessageListState
import com.raltevo.android.vhbuildertools.messagecenter3.trackApiError
import com.raltevo.android.vhbuildertools.messagecenter3.trackDelete
import com.raltevo.android.vhbuildertools.messagecenter3.trackInteraction
import com.raltevo.android.vhbuildertools.messagecenter3.trackLinks
import com.raltevo.android.vhbuildertools.messagecenter3.trackScreenLoad
import com.raltevo.android.vhbuildertools.messagecenter4.UrlInterceptWebViewClient
import com.raltevo.android.vhbuildertools.messagecenter5.MessageCenterApi
import com.raltevo.android.vhbuildertools.navigation.ProgressDelegate
import com.raltevo.android.vhbuildertools.routing.NavigationManager
import com.raltevo.android.vhbuildertools.webview.WebViewScreenRouter
import com.raltevo.android.vhbuildertools.util.BrowserUtil
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ServiceUpdateDetailViewModel @Inject constructor(
    private val services: MessageCenterApi,
    private val navigationManager: NavigationManager,
    val progressDelegate: ProgressDelegate,
    private val logManager: LogManager,
    private val webViewScreenRouter: WebViewScreenRouter,
    private val browserUtil: BrowserUtil,
    private val context: Context
) : ViewModel() {
    private val tag = "ServiceUpdatesDetailModel"
    private val _details: MutableStateFlow<ServiceUpdateDetails?> = MutableStateFlow(null)
    val details: StateFlow<ServiceUpdateDetails?> = _details
    private val _selectedMessage: MutableStateFlow<Message2?> = MutableStateFlow(null)
    val selectedMessage: StateFlow<Message2?> = _selectedMessage
    var isLoading by mutableStateOf(false)
    private var _url: MutableStateFlow<String> = MutableStateFlow("")
    val url: StateFlow<String> = _url
    var currentUrl: String = ""


    fun openBrowser(launchBrowser: (BrowserUtil) -> Unit) {
        // Reset the `_url` flow before launching the browser
        _url.value = ""

        // Pass the provided `BrowserUtil` instance to the lambda
        launchBrowser(browserUtil)
    }

    fun handleInternalLink(url: String) {
        trackLink(
            "ServiceUpdateSegmentWidgetId",
            "ServiceUpdateDetailsScreenId",
            "internalLink",
            true
        )
        trackScreenInteraction("ServiceUpdateDetails", "internalLink")
        openWebView(url)
    }

    fun logUrlClick(url: String) {
        logManager.logInfo(tag, "Clicked URL in html web view : $url")
    }

    fun logInvalidUrl(url: String) {
        logManager.logInfo(tag, "Clicked URL in is empty or malformed : $url")
    }

    private fun openExternalUrl(context: Context, url: String, browserUtil: BrowserUtil) {
        browserUtil.openUrl(context, url)
    }

    /**
     * This block must stay below the property declarations: initializers run in textual order, and
     * the launched coroutine may start before init returns and write those fields.
     */
    init {
        observeSavedMessage()
    }

    private fun downloadPdf(url: String) {
        val downloadManager = context.getSystemService(DownloadManager::class.java)
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle("Downloading PDF")
            .setDescription("Please wait")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "downloaded_file.pdf")

        downloadManager.enqueue(request)
    }

    /**
     * Publishes the URL to the url flow. StateFlow drops a value equal to the current one, which
     * is why openBrowser and clearUrl put back the empty string.
     */
    fun setUrl(url: String) {
        _url.value = url
    }

    fun handleUrl(url: String): Boolean {
        logUrlClick(url)

        // Returns true for any non-empty URL, including after a failed download, and false only
        // for an empty one.
        if (url.isNotEmpty()) {
            when {
                // Checked first; the match is on the suffix only, so "a.pdf?target=browser" goes
                // to the browser, while "doc.pdf?v=1" does not end with ".pdf" and opens in the
                // web view.
                url.endsWith("target=browser") -> {
                    setUrl(url) // Set the URL if it ends with "target=browser"
                }
                url.endsWith(".pdf") -> {
                    executeDownload(url) {
                        downloadPdf(url)
                    }
                }
                else -> handleInternalLink(url)
            }
            return true
        } else {
            logInvalidUrl(url)
            return false
        }
    }

    fun createWebViewClient(): UrlInterceptWebViewClient {
        return UrlInterceptWebViewClient(this)
    }

    fun createHtmlContent(
        modifiedHtml: String
    ): ServiceUpdateHtmlContent {
        val params = HtmlContent.HtmlContentParams(
            html = modifiedHtml
        )
        return ServiceUpdateHtmlContent(params)
    }
    suspend fun fetchMessageDetails(message: Message2) {
        try {
            progressDelegate.setLoading(true)
            val response = services.getServiceUpdateDetails(message.id)
            val data = response.data
            // Both a successful response and non-null data are needed before anything is
            // published; otherwise details and selectedMessage keep their earlier values.
            if (response.isSuccessful && data != null) {
                isLoading = false
                logManager.logInfo(tag, "Get service update details API is a success")
                _selectedMessage.value = message
                _details.value = data
            } else {
                isLoading = true
                val error = response.error
                trackApiError(
                    logManager = logManager,
                    apiUrl = "/service/serviceupdates/getServiceUpdatesMessage?id=",
                    errorCode = error?.code,
                    statusCode = response.statusCode.toString()
                )

            }
            progressDelegate.setLoading(false)
        } catch (e: Exception) {
            progressDelegate.setLoading(false)
            trackApiError(
                logManager = logManager,
                apiUrl = "/service/serviceupdates/getServiceUpdatesMessage?id=",
                errorCode = e.message,
                statusCode = "-1"
            )
        }
    }

    fun observeSavedMessage() {
        viewModelScope.launch {
            // Retrieve the saved message from the SavedStateHandle
            val savedState = navigationManager.currentBackStackEntry?.savedStateHandle
            // Nothing is fetched unless the back stack entry holds a "message" with a non-null id.
            savedState?.get<Message2>("message")?.let { message ->
                if (message.id != null) {
                    // Unread messages are passed to the shared list state with false;
                    // deleteMessage passes the same message with true.
                    if (message.unread == true) {
                        MessageCenterProvider.viewModel.setServiceUpdates(
                            MessageListState.ServiceUpdates(
                                message,
                                false
                            )
                        )
                    }
                    // currentUrl holds the message id, not a URL.
                    currentUrl = message.id
                    fetchMessageDetails(message)
                }
            }
        }
    }

    fun trackScreenView() {
        trackScreenLoad(logManager,
            "Service Update",
            "ServiceUpdateDetailsScreenId",
            "L2")
    }
    fun trackEvent(segmentID: String, screenID: String, deleteConfirmation: Boolean) {
        logManager.trackDelete(segmentID, screenID, deleteConfirmation)
    }
    fun trackScreenInteraction(screenType: String, interactionType: String) {
        logManager.trackInteraction(screenType = screenType, interactionType = interactionType)
    }
    fun trackLink(segmentID: String, screenID: String, linkType: String, linkViewSuccess: Boolean) {
        trackLinks(logManager, segmentID, screenID, linkType, linkViewSuccess)
    }

    fun openExternalLink(
        model: ServiceUpdateDetailViewModel,
        externalBrowserUrl: String?,
        context: Context
    ) {
        trackLink(
            "ServiceUpdateSegmentWidgetId",
            "ServiceUpdateDetailsScreenId",
            "ExternalLink",
            true
        )
        trackScreenInteraction("ServiceUpdateDetails", "ExternalLink")
        // Both tracking calls above run even when the URL is null; only a non-null URL opens the
        // browser.
        externalBrowserUrl?.let {
            model.openBrowser { browserUtil ->
                openExternalUrl(context, it, browserUtil)
            }
        }
    }

    fun navigateBack() {
        navigationManager.navigateBack()
    }

    /**
     * Exceptions from tracking and from onDownload are logged here and not rethrown.
     */
    fun executeDownload(url: String, onDownload: () -> Unit) {
        try {
            trackLink("ServiceUpdateSegmentWidgetId", "ServiceUpdateDetailsScreenId", "pdfLink", true)
            trackScreenInteraction("ServiceUpdateDetails", "pdfLink")

            // Call the onDownload callback to trigger the download logic
            onDownload()
        } catch (e: Exception) {
            logManager.logError("Downloading of pdf failed with url : $url", e.message)
        }
    }
    fun openWebView(url: String) {
        val route = webViewScreenRouter.routeUrl(url)
        navigationManager.navigate(route)
    }

    fun refreshSavedMessage() {
        viewModelScope.launch {
            val savedState = navigationManager.currentBackStackEntry?.savedStateHandle
            // Reads the message again from the saved state, so the deleted message is the one this
            // screen was opened with.
            savedState?.get<Message2>("message")?.let { message ->
                if (message.id != null) {
                    deleteMessage(message)
                }
            }
        }
    }

    fun onDeleteConfirmed() {
        trackScreenInteraction("ServiceUpdateDetails", "deleteDialogConfirm")
        trackEvent("ServiceUpdateSegmentWidgetId", "ServiceUpdateDetailsScreenId", true)
        refreshSavedMessage()
    }

    fun clearUrl() {
        _url.value = ""
    }

    suspend fun deleteMessage(message: Message2) {
        try {
            progressDelegate.setLoading(true)
            val response =
                services.deleteServiceUpdates(ServiceUpdateDeleteRequest(listOf(message.id)))
            val data = response.data

            // navigateBack runs only after a successful delete, so the screen stays open while the
            // error dialog shows.
            if (response.isSuccessful && data != null) {
                logManager.logInfo(tag, "Service update details Delete API is a success")
                MessageCenterProvider.viewModel.setServiceUpdates(
                    MessageListState.ServiceUpdates(
                        message,
                        true
                    )
                )
                navigateBack()
            } else {
                MessageCenterProvider.viewModel.setErrorDialog(
                    ErrorDialogModel(
                        title = "Message could not be deleted",
                        message = "Please try again."
                    )
                )
                val error = response.error
                trackApiError(
                    logManager = logManager,
                    apiUrl = "/service/serviceupdates/deleteMessages",
                    errorCode = error?.code,
                    statusCode = response.statusCode.toString()
                )
            }
            progressDelegate.setLoading(false)
        } catch (e: Exception) {
            progressDelegate.setLoading(false)
            trackApiError(
                logManager = logManager,
                apiUrl ="/service/serviceupdates/deleteMessages",
                errorCode = e.message,
                statusCode = "-1"
            )
        }
    }

}
