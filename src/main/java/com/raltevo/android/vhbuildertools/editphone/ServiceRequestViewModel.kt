/*
 * Drives a create-service-request form. It loads the user's request data (name, email, phone list
 * and services with their subjects) and collects the chosen phone, service, support option and
 * message in state flows that the UI observes. On submit it validates these fields and sends them
 * as a support email that creates a case. fetchEmailUsDetails must run first, because submission,
 * getServiceNames, updateSubjectList and onPhoneSelected all read the loaded data. The shared
 * ProgressDelegate is switched on around each network call, each outcome is reported through the
 * tracking log calls, and NavigationManager moves to the confirmation route or back, home or to
 * the profile web view.
 */
package com.raltevo.android.vhbuildertools.editphone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.webview.WebViewScreenRouter
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.ProgressDelegate
import com.raltevo.android.vhbuildertools.profile2.ConfirmationDestination
import com.raltevo.android.vhbuildertools.profile2.ServiceRequestScreen
import com.raltevo.android.vhbuildertools.profilesupport.SupportRepository
import androidx.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.tracking2.TrackedFeature
import com.raltevo.android.vhbuildertools.tracking2.getToggles
import com.raltevo.android.vhbuildertools.tracking2.logCreateSrDismiss
import com.raltevo.android.vhbuildertools.tracking2.logCreateSrInteraction
import com.raltevo.android.vhbuildertools.tracking2.logCreateSrRenderedOrSubmit
import com.raltevo.android.vhbuildertools.tracking2.logCreateSrUpdate
import com.raltevo.android.vhbuildertools.tracking2.logUserProfileInteraction
import com.raltevo.android.vhbuildertools.tracking2.logVanMoDisplayError
import com.gallazo.vanmo.profileandsettings.data.SendEmail
import com.gallazo.vanmo.profileandsettings.data.ServiceRequestData
import com.gallazo.vanmo.profileandsettings.data.createCaseResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Coroutines started with launch run in the injected scope through CoroutineScope delegation, not
 * in viewModelScope.
 */
@HiltViewModel
class ServiceRequestViewModel @Inject constructor(
    private val profileServices: SupportRepository,
    private val logManager: LogManager,
    val progressDelegate: ProgressDelegate,
    private val navigationManager: NavigationManager,
    private val scope: CoroutineScope,
    private val webViewScreenRouter: WebViewScreenRouter
) : ViewModel(), CoroutineScope by scope {
    /**
     * Set true only when case creation fails; nothing in this class resets it.
     */
    private val _createCaseError = MutableStateFlow(false)
    val createCaseErrorState = _createCaseError.asStateFlow()

    /**
     * Holds the subjects of the service last passed to updateSubjectList.
     */
    private val _subjectList = MutableStateFlow<List<String>>(emptyList())
    val subjectListState = _subjectList.asStateFlow()

    private val _serviceSelected = MutableStateFlow(false)
    val serviceSelectedState = _serviceSelected.asStateFlow()

    private val _serviceOptionSelected = MutableStateFlow(false)
    val serviceOptionSelectedState = _serviceOptionSelected.asStateFlow()

    /**
     * Stays null until fetchEmailUsDetails gets a successful result that carries data.
     */
    private val _serviceRequest = MutableStateFlow<ServiceRequestData?>(null)
    val serviceRequestState = _serviceRequest.asStateFlow()

    /**
     * Created while _serviceRequest is still null, so this starts as null and only onPhoneSelected
     * changes it.
     */
    private val _selectedPhone = MutableStateFlow<String?>(serviceRequestState.value?.phoneList?.get(0))

    /**
     * An empty string means no service is chosen, and submitServiceRequest rejects it.
     */
    private val _selectedService = MutableStateFlow("")
    private val selectedServiceState = _selectedService.asStateFlow()

    private val _phoneError = MutableStateFlow(false)
    val phoneErrorState = _phoneError.asStateFlow()

    /**
     * Only required when the service option flag is set; see submitServiceRequest.
     */
    private val _selectedSupport = MutableStateFlow("")
    private val selectedSupportState = _selectedSupport.asStateFlow()

    private val _emailError = MutableStateFlow(false)
    val emailErrorState = _emailError.asStateFlow()

    /**
     * Stored already trimmed by setMessage, so a message of only spaces counts as empty.
     */
    private val _message = MutableStateFlow("")
    private val messageState = _message.asStateFlow()

    private val _messageError = MutableStateFlow(false)
    val messageErrorState = _messageError.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loadingState = _loading.asStateFlow()

    private val _apiError = MutableStateFlow(false)
    val apiErrorState = _apiError.asStateFlow()

    private val logTag = "ServiceRequestModel"

    /**
     * Must run inside a coroutine, because it waits for the repository. The progress indicator is
     * shown for the whole call and hidden at the end on both branches.
     */
    suspend fun fetchEmailUsDetails() {
        progressDelegate.setProgress(true)
        val result = profileServices.fetchServiceRequestData()
        if (result.isSuccessful()) {
            logManager.logInfo(logTag, "Get Email Us Details API call Success")
            // A successful result without data leaves any earlier request data in place.
            result.data?.let {
                _serviceRequest.value = it
            }
            // tracked is true when the SERVICE_REQUEST toggle is false or has no entry in the map,
            // because null != true is also true.
            val tracked =
                getToggles().screenToggles[TrackedFeature.SERVICE_REQUEST] != true
            logManager.logCreateSrRenderedOrSubmit(
                "Service Request Screen",
                true, tracked
            )
        } else {
            logManager.logWarning(logTag, "Get Email Us Details API call Failed: " + result.errorMessage)
            // Lets the UI show an API error. The flag is never cleared here, so a later successful
            // fetch still leaves it set.
            _apiError.value = true
            val tracked =
                getToggles().screenToggles[TrackedFeature.SERVICE_REQUEST] != true
            logManager.logCreateSrRenderedOrSubmit(
                "Service Request Screen",
                false, tracked
            )
        }
        progressDelegate.setProgress(false)
    }

    /**
     * Returns the service names in list order, or an empty list before the data is loaded.
     */
    fun getServiceNames(): List<String> {
        return _serviceRequest.value?.serviceList?.map { it.service } ?: emptyList()
    }

    /**
     * Pops two entries off the back stack, not one.
     */
    fun navigateBack() {
        navigationManager.popBackStack()
        navigationManager.popBackStack()
    }

    fun navigateToHome() {
        navigationManager.navigate(ServiceRequestScreen.homeRoute())
    }

    fun logOptionSelected(option: String) {
        logManager.logCreateSrInteraction(option)
    }

    fun logXButtonClick() {
        logManager.logCreateSrDismiss("X Button")
    }

    fun logOptionChosen(optionSelected: String, optionType: String) {
        logManager.logCreateSrUpdate(optionSelected, optionType)
    }

    fun logError(screenId: String, errorCode: String, errorMsg: String) {
        logManager.logVanMoDisplayError(screenId, errorCode, errorMsg)
    }

    /**
     * Passes on NavigationManager's result, which tells whether anything was popped.
     */
    fun tryNavigateBack(): Boolean {
        return navigationManager.popBackStack()
    }

    fun navigateToEditProfile() {
        // Launched so the interaction log and navigation run in the injected scope. An endpoint of
        // null becomes an empty string before routing.
        launch {
            logManager.logUserProfileInteraction(
                "Service Request Edit Profile",
                "Off",
                false,
                true,
                "ServiceRequestScreen"
            )
            navigationManager.navigate(
                webViewScreenRouter.routeUrl(
                    profileServices.endpoint.orEmpty()
                )
            )
        }
    }

    /**
     * Clears the loading flag before leaving, then logs the dismiss as an X Button click.
     */
    fun onCloseClicked() {
        setLoading(false)
        tryNavigateBack()
        logXButtonClick()
    }

    /**
     * Checks every field first and raises every failing error flag, not only the first, before it
     * returns. No request is sent while any check fails.
     */
    fun submitServiceRequest() {
        val selectedService = selectedServiceState.value
        val selectedSupport = selectedSupportState.value
        val emailOptionSelected = serviceOptionSelectedState.value
        val message = messageState.value

        var hasError = false
        if (selectedService.isEmpty()) {
            // An empty service raises the phone error flag, not a service flag.
            setPhoneError(true)
            hasError = true
        }
        // Support is required only when the service option flag is set, and onServiceSelected sets
        // that flag.
        if (emailOptionSelected && selectedSupport.isEmpty()) {
            setEmailError(true)
            hasError = true
        }
        if (message.isEmpty()) {
            setMessageError(true)
            hasError = true
        }
        if (hasError) {
            return
        }
        // Reads the current state values again inside the coroutine, so these are the values at
        // the time the coroutine runs.
        launch {
            progressDelegate.setProgress(true)
            val name: String? = _serviceRequest.value?.name
            val email: String? = _serviceRequest.value?.email
            val phone: String? = _selectedPhone.value
            val service: String = _selectedService.value
            val support: String = _selectedSupport.value
            val message: String = _message.value
            val csoToken: String? = _serviceRequest.value?.csoEmailUsToken
            val isCsoEnabled: Boolean? = _serviceRequest.value?.csoEmailUs
            // appId always comes from the first entry of the service list, whatever service is
            // chosen.
            val appId: String? = _serviceRequest.value?.serviceList?.get(0)?.appId

            val emailRequestBody = SendEmail(
                name,
                email,
                phone,
                service,
                support,
                message,
                csoEmailUsToken = csoToken,
                csoEmailUs = isCsoEnabled,
                appId
            )
            // Starts with the confirmation base route, and a case_id query is appended below.
            val caseNumber = StringBuilder(ConfirmationDestination.baseRoute())
            val result = profileServices.sendSupportEmail(emailRequestBody)
            // Casts the result data to the case response type. A null data value stays null, so
            // the else branches handle it.
            val createCaseDetails = result.data as createCaseResponse?

            if (result.isSuccessful() && createCaseDetails != null && createCaseDetails.status == true) {
                logManager.logInfo(logTag, "Get Create Case API call Success")
                val caseDetails = result.data
                // With caseCreated true and a caseId of 123, the route becomes the base route
                // followed by ?case_id=123. Otherwise the parameter is left empty.
                if (caseDetails?.caseCreated == true) {
                    caseNumber.append("?case_id=${caseDetails?.caseId}")
                } else {
                    caseNumber.append("?case_id=${""}")
                }
                logManager.logInfo(logTag, "response received create case ${result.data}")
                navigationManager.navigate(caseNumber.toString())
                val tracked =
                    getToggles().screenToggles[TrackedFeature.SERVICE_REQUEST_CREATE_CASE] != true
                logManager.logCreateSrRenderedOrSubmit(
                    "Confirmation Screen",
                    true, tracked
                )
            } else if (createCaseDetails?.message == "408 Timeout") {
                // A timed-out request still opens the confirmation screen, without a case id
                logManager.logInfo(logTag, "Get Create Case API call Timeout Scenario")
                caseNumber.append("?case_id=${""}")
                navigationManager.navigate(caseNumber.toString())
                val tracked =
                    getToggles().screenToggles[TrackedFeature.SERVICE_REQUEST_CREATE_CASE] != true
                logManager.logCreateSrRenderedOrSubmit(
                    "Confirmation Screen",
                    true, tracked
                )
            } else {
                logManager.logWarning(logTag, "Get Create Case API call Failed: " + result.errorMessage)
                // Raises the error state for the UI and does not navigate, so the form stays on
                // screen.
                _createCaseError.value = true
                val tracked =
                    getToggles().screenToggles[TrackedFeature.SERVICE_REQUEST_CREATE_CASE] != true
                logManager.logCreateSrRenderedOrSubmit(
                    "Confirmation Screen",
                    false, tracked
                )
            }
            // Reached after every branch, so the progress indicator is hidden on success, timeout
            // and failure alike.
            progressDelegate.setProgress(false)
        }
    }

    fun setServiceSelected(state: Boolean) {
        _serviceSelected.value = state
    }

    fun setLoading(state: Boolean) {
        _loading.value = state
    }

    fun setMessage(value: String) {
        // Stores the message trimmed, so "  hi  " is stored as "hi".
        _message.value = value.trim()
    }

    fun setMessageError(isError: Boolean) {
        _messageError.value = isError
    }

    /**
     * Logs the one-based position of the chosen phone. The second of three phones is logged as
     * "2". Needs the request data to be loaded first.
     */
    fun onPhoneSelected(selectedOption: String) {
        _selectedPhone.value = selectedOption
        logOptionChosen(
            (serviceRequestState.value?.phoneList!!.indexOf(selectedOption) + 1).toString(),
            "Phone"
        )
    }

    /**
     * Also sets both selection flags, and that makes the support field required when the form is
     * submitted.
     */
    fun onServiceSelected(selectedOption: String) {
        _selectedService.value = selectedOption
        setServiceSelected(true)
        setServiceOptionSelected(true)
        logOptionChosen(selectedOption, "Service")
    }

    fun onSupportSelected(selectedOption: String) {
        _selectedSupport.value = selectedOption
        logOptionChosen(selectedOption, "Support")
    }

    fun setPhoneError(isError: Boolean) {
        _phoneError.value = isError
    }

    fun setEmailError(isError: Boolean) {
        _emailError.value = isError
    }

    fun setServiceOptionSelected(isOptionSelected: Boolean) {
        _serviceOptionSelected.value = isOptionSelected
    }

    /**
     * Uses the first service whose name matches exactly. An unknown name or unloaded data gives an
     * empty subject list.
     */
    fun updateSubjectList(selectedService: String) {
        _subjectList.value = _serviceRequest.value?.serviceList?.find { it.service == selectedService }?.subjectList ?: emptyList()
    }
}
