/*
 * Drives a maintenance banner and a maintenance details panel on the home screen, exposing each as
 * a read-only flow of booleans and logging an analytics event on every show or dismiss. Closing
 * the details shows the banner and starts a timeout watch job. That job hides the banner after two
 * minutes, or sooner if the session returns to its initial state. Opening the details, or any call
 * to hideBanner, cancels the watch.
 */
package com.raltevo.android.vhbuildertools.serviceoutages

import androidx.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.gallazo.library.experience.ControlPlane
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * CoroutineScope is delegated to the injected scope, so the launch calls in startTimeoutWatch run
 * in that scope, not in a lifecycle-bound one.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    private val controlPlane: ControlPlane,
    private val scope: CoroutineScope,
    private val repository: EntitledServicesRepository,
    private val logManager: LogManager
) : ViewModel(), CoroutineScope by scope {

    private val tag = "HomeModel"

    private val _maintenanceBannerVisibilityState = MutableStateFlow(false)
    val bannerVisibleFlow = _maintenanceBannerVisibilityState.asStateFlow()

    /**
     * The repository's outage visibility state is kept as-is and handed out unchanged through
     * outageActiveFlow.
     */
    private val activeOutage = repository.getOutageVisibleState()

    val outageActiveFlow get() = activeOutage

    /**
     * The list is read once, when the view model is built, and this field is not refreshed from
     * the repository afterwards.
     */
    private val outageList = repository.getOutageListState().value

    private val _maintenanceDetailsVisibilityState = MutableStateFlow(false)
    val detailsVisibleFlow = _maintenanceDetailsVisibilityState.asStateFlow()

    /**
     * A non-null value means a watch is in progress; hideDetails checks it so that only one watch
     * runs at a time.
     */
    private var maintenanceDetailsVisibilityTimeoutJob: Job? = null

    // Hides the banner when the session reaches its initial state, or once the timeout elapses.
    private fun startTimeoutWatch() {
        maintenanceDetailsVisibilityTimeoutJob = launch {
            launch {
                // This child waits until the session state reaches InitialState, then calls
                // hideBanner, which cancels the whole watch job and its pending delay along with
                // it.
                SessionControllerProvider.getDefaultInstance().sessionStateFlow.first { it is SessionState.InitialState }
                    .also { hideBanner(true) }
            }
            // After 120 s (two minutes), hideDetails runs only if the details are still open, showing
            // the banner without starting a new watch because this job is still set, and then
            // hideBanner cancels this job and hides the banner.
            delay(timeMillis = timeoutMillis)
            if (_maintenanceDetailsVisibilityState.value) {
                hideDetails()
            }
            hideBanner(true)
        }
    }

    private fun showBanner() {
        _maintenanceBannerVisibilityState.value = true
        logManager.logEvent(
            name = "MaintenanceBannerDisplay",
            params = mapOf("screenID" to "homeScreen")
        )
    }

    /**
     * The banner is hidden first, cancelling any watch, so the details take its place; the
     * repository is then told to hide its outages.
     */
    fun openDetails() {
        hideBanner(false)
        showDetails()
        repository.hideOutages()
    }

    fun showDetails() {
        _maintenanceDetailsVisibilityState.value = true
        logManager.logEvent(
            name = "MaintenanceDetailsDisplay",
            params = mapOf("numNotifications" to outageList.size, "screenID" to "homeScreen")
        )
    }

    /**
     * Closing the details always brings the banner back. For example, after the details are opened
     * and then closed, the banner shows and a new watch begins.
     */
    fun hideDetails() {
        _maintenanceDetailsVisibilityState.value = false
        logManager.logEvent(
            name = "MaintenanceDetailsDismiss",
            params = mapOf("method" to "close")
        )
        showBanner()

        if (maintenanceDetailsVisibilityTimeoutJob == null) {
            startTimeoutWatch()
        }
    }

    fun hideBanner(timeOut: Boolean) {
        // The job is cancelled before the field is cleared, so a running watch cannot later hide a
        // banner that was shown again.
        maintenanceDetailsVisibilityTimeoutJob?.cancel()
        maintenanceDetailsVisibilityTimeoutJob = null
        _maintenanceBannerVisibilityState.value = false
        logManager.logEvent(
            name = "MaintenanceBannerDismiss",
            params = mapOf("timeout" to timeOut)
        )
    }

    /**
     * This returns the snapshot taken at construction and logs each outage's debugString joined
     * into one line.
     */
    fun getOutages(): List<Outage> = outageList.also {
        logManager.logError(tag, "outages: ${it.joinToString{ it.debugString }}")
    }

    companion object {
        val timeoutMillis: Long = 120_000L
    }
}

/** LogManager.logEvent with its parameters named as this view model names them. */
private fun LogManager.logEvent(name: String, params: Map<String, Any>) = logEvent(name, params)
