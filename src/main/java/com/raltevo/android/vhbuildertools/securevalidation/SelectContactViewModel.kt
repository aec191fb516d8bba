/*
 * Backs the screen where the user picks the contact that receives a secure validation code.
 * sendCode runs the step-up through StepUpManager, loads the contacts and picks a default one.
 * selectContact records the choice in both this ViewModel and the repository and sets the note
 * text. loadContacts then sends the code and navigates to the validation screen on success.
 * Failures set errorDetail and sendFailedState, and ProgressDelegate holds the shared in-progress
 * flag.
 */
package com.raltevo.android.vhbuildertools.securevalidation

import androidx.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.events.displayError
import com.raltevo.android.vhbuildertools.auth.SelectContactTags
import com.raltevo.android.vhbuildertools.inauth.InAuthTask
import com.raltevo.android.vhbuildertools.logging2.LogKeys
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.ProgressDelegate
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.gallazo.authentication.biometrics.ConfirmationDialogText
import com.gallazo.authentication.securevalidation.SendVCResponse
import com.gallazo.library.stepup.ActionID
import com.gallazo.library.stepup.SVContact
import com.gallazo.library.stepup.StepUpResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** ViewModel for choosing the contact that a secure validation code is sent to. Exposes its state as StateFlow. */
@HiltViewModel
internal class SelectContactViewModel
/**
 * Delegating CoroutineScope to the injected scope means every launch below runs in that scope.
 */
@Inject
internal constructor(
    private val repository: StepUpManager,
    private val navigationManager: NavigationManager,
    private val scope: CoroutineScope,
    private val progressDelegate: ProgressDelegate,
    private val logManager: LogManager,
    private val inAuthTask: InAuthTask,
) : ViewModel(),
    CoroutineScope by scope {
    private val logTag = "SVSelectContactModel"

    private val _contactsLoaded = MutableStateFlow(false)
    val contactsLoadedState: StateFlow<Boolean> = _contactsLoaded.asStateFlow()
    private val _sendFailed = MutableStateFlow(false)
    val sendFailedState: StateFlow<Boolean> = _sendFailed.asStateFlow()
    private val _noteVisible = MutableStateFlow(false)
    val noteVisibleState: StateFlow<Boolean> = _noteVisible.asStateFlow()
    private val _noteText = MutableStateFlow("")
    val noteTextState: StateFlow<String> = _noteText.asStateFlow()
    private val _selectedContact = MutableStateFlow<SVContact?>(null)
    val selectedContactState: StateFlow<SVContact?> = _selectedContact.asStateFlow()
    // Holds the error code of the latest failure as text. Both sendCode and sendVerificationCode
    // write it.
    var errorDetail: String = ""

    // Stays uninitialized until fetchContacts succeeds, and sendCode and loadContacts decide
    // whether to act by checking isInitialized.
    lateinit var contactList: List<SVContact>
    val sendInProgressState: StateFlow<Boolean>
        get() = progressDelegate.sendInProgressState
    val dialogText: ConfirmationDialogText
        get() = repository.confirmationDialogText

    fun sendCode() {
        launch {
            // After contacts are loaded, later calls do nothing. If runStepUp or the fetch throws,
            // the list stays unset, so a retry runs the whole step-up again.
            if (!this@SelectContactViewModel::contactList.isInitialized) {
                progressDelegate.setSendInProgress(true)
                try {
                    repository.runStepUp()
                    fetchContacts()
                } catch (e: StepUpException) {
                    // An exception built with code 401 gives errorDetail "401".
                    errorDetail = e.getErrorCode().toString()
                    logManager.logWarning(logTag, "${e.message}: $errorDetail")
                    logManager.displayError(SelectContactTags.screenName, errorDetail, "${e.message}")
                    _sendFailed.value = true
                }
                // Reached after success or after a caught StepUpException, so the flag is cleared
                // in both cases.
                progressDelegate.setSendInProgress(false)
            }
        }
    }

    private suspend fun fetchContacts() {
        // The list is assigned before the loaded flag is raised, so anything reacting to
        // contactsLoadedState finds it set.
        contactList = repository.getContacts2()
        _contactsLoaded.value = true
        // With an empty list no default contact is selected.
        if (contactList.isNotEmpty()) {
            selectDefaultContact()
        }
    }

    // Prefers an SMS contact, then a mobile voice contact, then any other contact.
    private fun selectDefaultContact() {
        val smsList = mutableListOf<SVContact>()
        val mobileVruList = mutableListOf<SVContact>()
        val otherVruList = mutableListOf<SVContact>()

        // Each contact lands in exactly one bucket and keeps its list order. For example,
        // [VRU/HOME, VRU/Mobile] picks VRU/Mobile, because the phone type check ignores case.
        // [VRU/HOME, EMAIL] puts both in the last bucket and picks VRU/HOME. The channel
        // comparison is case-sensitive.
        for (contact in contactList) {
            val delivery = contact.delvChannel

            when {
                delivery == "SMS" -> {
                    smsList.add(contact)
                }

                delivery == "VRU" -> {
                    if (contact.phoneType.equals("MOBILE", ignoreCase = true)) {
                        mobileVruList.add(contact)
                    } else {
                        otherVruList.add(contact)
                    }
                }

                else -> {
                    otherVruList.add(contact)
                }
            }
        }

        selectContact(
            when {
                smsList.isNotEmpty() -> smsList.first()
                mobileVruList.isNotEmpty() -> mobileVruList.first()
                otherVruList.isNotEmpty() -> otherVruList.first()
                else -> contactList.first()
            },
        )
    }

    // The cancel result is always published. Logging happens only for fingerprint flows, and
    // navigation only for the TestPhone and SaveProfile actions.
    fun onCancel() {
        if (repository.isFingerprint) {
            logManager.logEvent(
                "SignOnBiometricChoice",
                mapOf("biometricsChoice" to "Cancel", LogKeys.Action.name to SelectContactTags.screenName),
            )
        }

        repository.publishResult(StepUpResult.Cancelled)

        if (repository.actionID is ActionID.TestPhone || repository.actionID is ActionID.SaveProfile) {
            navigationManager.navigateToAuth()
        }
    }

    // Keeps the exposed state, the repository's selectedContact and the note text in step.
    // selectDefaultContact also uses it.
    fun selectContact(contact: SVContact) {
        _selectedContact.value = contact
        repository.selectedContact = contact
        updateNote(contact)
    }

    // The text depends only on the delivery channel. SMS adds a rates notice, VRU adds an
    // autodialer notice, and any other channel gets the base sentence alone.
    private fun updateNote(contact: SVContact) {
        _noteText.value =
            when (contact.delvChannel) {
                "SMS" -> {
                    "Note: By continuing, you agree that we can send the code via the method you select. " +
                            "Message and data rates apply. Text codes may not be available in some countries."
                }

                "VRU" -> {
                    "Note: By continuing, you agree that we can send the code via the method you select. " +
                            "This code may be sent via an autodialer, artificial, or prerecorded message."
                }

                else -> {
                    "Note: By continuing, you agree that we can send the code via the method you select."
                }
            }
    }

    fun setNoteVisible(visible: Boolean) {
        _noteVisible.value = visible
    }

    // Sends the code only once contactList has been loaded by sendCode; before that, the call has
    // no effect.
    fun loadContacts() {
        if (this::contactList.isInitialized) {
            launch {
                progressDelegate.setSendInProgress(true)
                sendVerificationCode()
                progressDelegate.setSendInProgress(false)
            }
        }
    }

    private suspend fun sendVerificationCode() {
        // Requires the session to be in AuthenticatedState; any other state makes this cast throw.
        val authState = SessionControllerProvider.getDefaultInstance().sessionState.value as SessionState.AuthenticatedState
        val userId = authState.userSession.userId.uppercase()
        val companyId = authState.userSession.companyId.uppercase()
        // When no contact is selected, these fallbacks are sent instead of contact data.
        val phoneNumbr = selectedContactState.value?.emailId ?: ""
        val phoneOrder = selectedContactState.value?.phoneOrder ?: -1
        val delvChanl = selectedContactState.value?.delvChannel ?: ""
        // A token is requested on every send rather than cached here.
        val accessToken = inAuthTask.getToken()
        val sendVerificationResponse = repository.sendVerificationCode(userId, phoneNumbr, companyId, phoneOrder, delvChanl, accessToken)
        if (sendVerificationResponse.isSuccess) {
            (sendVerificationResponse.data as SendVCResponse?)?.transactionId?.let { repository.transactionId = it }
            navigationManager.navigate(ValidateCodeScreen.route)
        } else {
            // If error is null, this becomes the text "null".
            errorDetail = sendVerificationResponse.error?.code.toString()
            logManager.logWarning(logTag, "sendSV error: ${sendVerificationResponse.error?.message} $errorDetail")
            logManager.displayError(SelectContactTags.screenName, errorDetail, "sendSV failure")
            _sendFailed.value = true
        }
    }

    // The flag is cleared right after launching, and a new failure in the launched work sets it
    // again. With contacts already loaded, sendCode does nothing, so this only clears the flag.
    fun retrySendCode() {
        sendCode()
        _sendFailed.value = false
    }
}
