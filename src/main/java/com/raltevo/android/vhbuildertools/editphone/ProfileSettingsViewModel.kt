/*
 * Backs the profile settings screens. It reads the signed-in user from the session, builds the
 * top-level menu, fetches the masked profile, and formats phone and fax text and test tags for
 * display. It also routes menu taps, runs step-up phone verification and tracks the state of an
 * email edit. All state sits in private MutableStateFlows that are exposed read-only. Email checks
 * chain together: checkEmailFormat stores the typed email through updateEmailEditState,
 * onReEnterEmailChanged compares the re-entry against that stored value, and shouldBlockEmailSave
 * combines the result with the mismatch flag.
 */
package com.raltevo.android.vhbuildertools.editphone

import androidx.compose.runtime.derivedStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltevo.android.vhbuildertools.environment.NavigationManager
import com.raltevo.android.vhbuildertools.webview.WebViewScreenRouter
import com.raltevo.android.vhbuildertools.inputs.EmailValidation
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.navigation.ProgressDelegate
import com.raltevo.android.vhbuildertools.stepup.StepUpLauncher
import com.raltevo.android.vhbuildertools.profile.MaskedProfileData
import com.raltevo.android.vhbuildertools.profile.PhoneList
import com.raltevo.android.vhbuildertools.profile.ProfileItemType
import com.raltevo.android.vhbuildertools.profile2.AppSettingsDestination
import com.raltevo.android.vhbuildertools.profile2.ContactInformationScreen
import com.raltevo.android.vhbuildertools.profile2.EditEmailScreen
import com.raltevo.android.vhbuildertools.profile2.EditPhoneDestination
import com.raltevo.android.vhbuildertools.profile2.ProfileDetailsDestination
import com.raltevo.android.vhbuildertools.profile2.ProfileItem
import com.raltevo.android.vhbuildertools.profile2.ProfileNavDef
import com.raltevo.android.vhbuildertools.profile2.SupportScreenDestination
import com.raltevo.android.vhbuildertools.profilesupport.SupportRepository
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.tracking2.logUserProfileCodeValidation
import com.raltevo.android.vhbuildertools.tracking2.logUserProfileEditContact
import com.raltevo.android.vhbuildertools.tracking2.logUserProfileInteraction
import com.raltevo.android.vhbuildertools.tracking2.logUserProfileTestCodeSend
import com.raltevo.android.vhbuildertools.tracking2.logVanMoDisplayError
import com.gallazo.library.stepup.ActionID
import com.gallazo.library.stepup.SVContact
import com.gallazo.library.stepup.StepUpParams
import com.gallazo.library.stepup.StepUpResult
import com.gallazo.library.stepup.StepUpType
import com.gallazo.vanmo.profileandsettings.data.UserProfileInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine work runs in two scopes. loadProfile launches in viewModelScope, while the bare launch
 * calls in onEditProfileClicked and verifyPhone use the injected scope through this class's
 * CoroutineScope implementation.
 */
@HiltViewModel
class ProfileSettingsViewModel @Inject constructor(
    private val navigationManager: NavigationManager,
    private val profileServices: SupportRepository,
    private val logManager: LogManager,
    val progressDelegate: ProgressDelegate,
    private val scope: CoroutineScope,
    private val webViewScreenRouter: WebViewScreenRouter,
    private val stepUp: StepUpLauncher
) : ViewModel(), CoroutineScope {

    private val tag = "ProfileSettingsViewModel"

    private val mutableUserProfile = MutableStateFlow<UserProfileInfo?>(null)
    val userProfile = mutableUserProfile.asStateFlow()

    /**
     * Written only by loadUserInfo. buildProfileItems reads it once, which is why init loads user
     * info before building the items.
     */
    private val mutableSwitchUser = MutableStateFlow(false)
    private val mutableContactInfoEnabled = MutableStateFlow(true)

    private val mutableProfileItems = MutableStateFlow<List<ProfileItem?>>(emptyList())
    val profileItems = mutableProfileItems.asStateFlow()

    /**
     * These start as "" and 0, not null. fetchMaskedProfile overwrites them on a failed fetch,
     * possibly with null when the result carries no error.
     */
    private val mutableErrorMessage = MutableStateFlow<String?>("")
    private val errorMessage = mutableErrorMessage.asStateFlow()

    private val mutableErrorCode = MutableStateFlow<Int?>(0)
    private val errorCode = mutableErrorCode.asStateFlow()

    private val mutableProfileDetails = MutableStateFlow<MaskedProfileData?>(null)
    val profileDetails = mutableProfileDetails.asStateFlow()

    private val mutableShowError = MutableStateFlow(false)
    val showError = mutableShowError.asStateFlow()

    /**
     * Holds the outcome of the last verifyPhone run until resetStepUpResult sets it back to None.
     * The banner helpers below turn it into text and an alert type.
     */
    private val mutableStepUpResult = MutableStateFlow<StepUpResult>(StepUpResult.None)
    val stepUpResult = mutableStepUpResult.asStateFlow()

    /**
     * The email typed in the edit field, set by updateEmailEditState and onEmailChanged. It is the
     * reference value that onReEnterEmailChanged compares against.
     */
    private val mutableEmail = MutableStateFlow("")
    private val email = mutableEmail.asStateFlow()

    private val mutableEmailEdited = MutableStateFlow(false)
    val isEmailEdited = mutableEmailEdited.asStateFlow()

    private val mutableEmailMismatch = MutableStateFlow(false)
    val emailMismatch = mutableEmailMismatch.asStateFlow()

    private val mutableReEnterEmail = MutableStateFlow("")
    val reEnterEmail = mutableReEnterEmail.asStateFlow()

    private val mutableLoading = MutableStateFlow(false)
    val loading = mutableLoading.asStateFlow()

    /**
     * Order matters: buildProfileItems reads the switch-user flag that loadUserInfo sets. Calling
     * them in reverse would always show App settings.
     */
    init {
        loadUserInfo()
        buildProfileItems()
    }

    /**
     * Every launch in this class without an explicit scope runs in the injected scope's context.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Builds the list with a fixed position for each entry. The middle slot is null for switched
     * users rather than removed, so consumers of profileItems must skip null entries.
     */
    private fun buildProfileItems() {
        mutableProfileItems.value = listOf(
            if (mutableContactInfoEnabled.value) {
                ProfileItem(
                    "Contact information",
                    "View and update contact information",
                    ProfileNavDef.ContactInformation,
                    "profile_details_item",
                    "profile_details_desc",
                    "profile_details_chevron"
                )
            } else {
                ProfileItem(
                    "Profile details",
                    "View and update contact information",
                    ProfileNavDef.ProfileDetails,
                    "profile_details_item",
                    "profile_details_desc",
                    "profile_details_chevron"
                )
            },
            // App settings are hidden for switched users
            if (!mutableSwitchUser.value) {
                ProfileItem(
                    "App settings",
                    "Enable or disable biometrics and mobile token",
                    ProfileNavDef.AppSettings,
                    "app_settings_item",
                    "app_settings_desc",
                    "app_settings_chevron"
                )
            } else null,
            ProfileItem(
                "Support",
                "Find client services information and contact us",
                ProfileNavDef.Support,
                "support_item",
                "support_desc",
                "support_chevron"
            )
        )
    }

    /**
     * Reports invalid only for a non-empty email that fails the profile pattern, so an empty field
     * is never flagged. As a side effect, a non-empty value updates the edit state and the stored
     * email, while an empty one leaves them untouched.
     */
    private fun checkEmailFormat(modifiedEmail: String, viewModel: ProfileSettingsViewModel, existingEmail: String): Boolean {
        return if (modifiedEmail.isNotEmpty()) {
            viewModel.updateEmailEditState(modifiedEmail, existingEmail)
            !EmailValidation.PROFILE.pattern.matcher(modifiedEmail).matches()
        } else {
            false
        }
    }

    /**
     * None and any other result give an empty message, so callers can treat "" as no banner.
     */
    fun getVerificationMessage(showProfileUpdateBanner: StepUpResult): String = when (showProfileUpdateBanner) {
        is StepUpResult.Success -> "Phone number verified."
        is StepUpResult.Failure, is StepUpResult.Cancelled -> "We were unable to verify your phone number. Please try again."
        else -> ""
    }

    /**
     * Mirrors getVerificationMessage: Success is a confirmation, Failure or Cancelled is an error,
     * and anything else, including None, falls back to INFO.
     */
    fun getVerificationBannerType(showProfileUpdateBanner: StepUpResult): AlertType = when (showProfileUpdateBanner) {
        is StepUpResult.Success -> AlertType.CONFIRMATION
        is StepUpResult.Failure, is StepUpResult.Cancelled -> AlertType.ERROR
        else -> AlertType.INFO
    }

    /**
     * Joins the fax parts with dashes, skipping empty country or city codes. For example, country
     * "1", city "212" and number "5550100" give "1-212-5550100", while null data gives "".
     */
    fun formatProfileDetails(profileDetailsInfo: MaskedProfileData?): String {
        val faxText = buildString {
            append(if (!profileDetailsInfo?.faxCountry.isNullOrEmpty()) "${profileDetailsInfo?.faxCountry}-" else "")
            append(if (!profileDetailsInfo?.faxCity.isNullOrEmpty()) "${profileDetailsInfo?.faxCity}-" else "")
            append(profileDetailsInfo?.faxNumber.orEmpty())
        }
        return faxText
    }

    /**
     * Reads the session state once instead of observing it. If the session is not authenticated,
     * userProfile and the switch-user flag keep their previous values.
     */
    fun loadUserInfo() {
        val sessionState = SessionControllerProvider.getDefaultInstance().sessionState.value
        if (sessionState is SessionState.AuthenticatedState) {
            mutableUserProfile.value = UserProfileInfo(
                userName = "${sessionState.userSession.userInfo.firstName} ${sessionState.userSession.userInfo.lastName}",
                compName = sessionState.userSession.companyName,
                lasLogin = "Last sign-on ${sessionState.userSession.lastLogin}"
            )
            mutableSwitchUser.value = sessionState.userSession.isSwitchUser
        }
    }

    fun loadProfile() {
        viewModelScope.launch {
            fetchMaskedProfile()
        }
    }

    /**
     * Shows the progress indicator for the length of the call and hides it after either branch.
     */
    suspend fun fetchMaskedProfile() {
        progressDelegate.visible = true
        val fetchProfileResult = profileServices.refreshProfileInfo()
        if (fetchProfileResult.isSuccess) {
            logManager.logInfo(tag, "Profile Get Masked API call Success")
            // If the data is null or not MaskedProfileData, the previously loaded details are kept
            // and no error is raised.
            val profileItem: MaskedProfileData? = fetchProfileResult.data as? MaskedProfileData
            profileItem?.let {
                mutableProfileDetails.value = it
            }
            logManager.logInfo(tag, "Profile Phonelist count: ${mutableProfileDetails.value?.phoneList?.size}")
        } else {
            // A failure records the error message and code and raises showError, but leaves any
            // earlier profile details in place.
            mutableErrorMessage.value = fetchProfileResult.error?.message
            mutableErrorCode.value = fetchProfileResult.error?.code
            logManager.logWarning(tag, "Profile Get Masked API call Failed: ${fetchProfileResult.error}")
            mutableShowError.value = true
        }
        progressDelegate.visible = false
    }

    /**
     * The country code is always followed by a dash, while the city code and extension appear only
     * when non-empty. For example, country "1", empty city, number "5550100" and extension "12"
     * give "1-5550100 Ext.12".
     */
    fun formatPhone(phone: PhoneList): String = buildString {
        append("${phone.countryCode}-")
        append(if (!phone.cityCode.isNullOrEmpty()) "${phone.cityCode}-" else "")
        append(phone.phoneNumber)
        append(if (!phone.extension.isNullOrEmpty()) " Ext.${phone.extension}" else "")
    }

    /**
     * Primary is tested before Secondary, so a label containing both maps to 1. Any label without
     * either word maps to 3.
     */
    fun parsePhoneOrder(phoneOrderValue: String): Int = when {
        phoneOrderValue.contains("Primary") -> 1
        phoneOrderValue.contains("Secondary") -> 2
        else -> 3
    }

    /**
     * The inverse of parsePhoneOrder for 1 and 2. Every other number, not only 3, gives "Other
     * phone".
     */
    fun phoneOrderLabel(phoneOrder: Int): String = when (phoneOrder) {
        1 -> "Primary phone"
        2 -> "Secondary phone"
        else -> "Other phone"
    }

    /**
     * The screen name must equal "Email" exactly to get the email text. Any other name gets the
     * phone numbers text.
     */
    fun getUpdateMessage(showProfileUpdateBanner: StepUpResult, screenName: String): String = when (showProfileUpdateBanner) {
        is StepUpResult.Success -> if (screenName == "Email") "You have updated your email." else "You have updated your phone numbers."
        is StepUpResult.Failure, is StepUpResult.Cancelled -> "Changes have not been saved. Please try again."
        else -> ""
    }

    // Builds the test tag of a phone row element; the profile details screen uses prefixed tags
    fun phoneItemKey(type: ProfileItemType, phoneOrder: Int, screenName: String): String = when (type) {
        // The key is chosen from the row element, then the order (1, 2 or anything else), then
        // whether the screen is "profile_details". For example, TITLE with order 2 gives
        // "profile_details_secondary_phone" on that screen and "secondary_phone" on any other.
        ProfileItemType.TITLE -> if (phoneOrder == 1) {
            if (screenName == "profile_details") "profile_details_primary_phone" else "primary_phone"
        } else if (phoneOrder == 2) {
            if (screenName == "profile_details") "profile_details_secondary_phone" else "secondary_phone"
        } else {
            if (screenName == "profile_details") "profile_details_other_phone" else "other_phone"
        }

        ProfileItemType.SUB_TITLE -> if (phoneOrder == 1) {
            if (screenName == "profile_details") "profile_details_primary_phone_info" else "primary_phone_info"
        } else if (phoneOrder == 2) {
            if (screenName == "profile_details") "profile_details_secondary_phone_info" else "secondary_phone_info"
        } else {
            if (screenName == "profile_details") "profile_details_other_phone_info" else "other_phone_info"
        }

        ProfileItemType.TEST_CODE -> if (phoneOrder == 1) {
            if (screenName == "profile_details") "profile_details_primary_test_code" else "primary_test_code"
        } else if (phoneOrder == 2) {
            if (screenName == "profile_details") "profile_details_secondary_test_code" else "secondary_test_code"
        } else {
            if (screenName == "profile_details") "profile_details_other_test_code" else "other_test_code"
        }

        // This type ignores the screen name and always returns the prefixed key.
        ProfileItemType.PHONE_VERIFIED -> if (phoneOrder == 1) {
            "profile_details_primary_phone_verified"
        } else if (phoneOrder == 2) {
            "profile_details_secondary_phone_verified"
        } else {
            "profile_details_other_phone_verified"
        }

        ProfileItemType.CHECKMARK -> if (phoneOrder == 1) {
            if (screenName == "profile_details") "profile_details_primary_checkmark" else "primary_checkmark"
        } else if (phoneOrder == 2) {
            if (screenName == "profile_details") "profile_details_secondary_checkmark" else "secondary_checkmark"
        } else {
            if (screenName == "profile_details") "profile_details_other_checkmark" else "other_checkmark"
        }
    }

    /**
     * Returns true whenever the mismatch flag is set. Otherwise it blocks only an edited email
     * where both strings are non-empty and reEditEmail differs from the stored email. The
     * reEnterEmail argument is checked only for emptiness. The call also stores reEditEmail as the
     * re-entered value and clears the mismatch flag on a match.
     */
    fun shouldBlockEmailSave(reEditEmail: String, isEmailEdited: Boolean, reEnterEmail: String): Boolean =
        mutableEmailMismatch.value ||
            (isEmailEdited && reEditEmail.isNotEmpty() && reEnterEmail.isNotEmpty() && !onReEnterEmailChanged(reEditEmail))

    /**
     * The derived state is created and read within the same call, so the format check and its
     * edit-state side effects run on every call.
     */
    fun isEmailInvalid(modifiedEmail: String, email: String): Boolean =
        derivedStateOf { checkEmailFormat(modifiedEmail, this, email) }.value

    /**
     * The label must contain an opening parenthesis. The trimmed text before it, such as "Primary
     * phone", is compared with phoneOrderLabel of each phone. The first match decides the result,
     * so with several phones of order 3 or more, the first one in the list counts.
     */
    fun isPhoneVerified(phoneOrderValue: String, profileDetailsInfo: MaskedProfileData?): Boolean {
        val endIndex = phoneOrderValue.indexOf("(")
        val phoneOrder = phoneOrderValue.substring(0, endIndex).trim()
        profileDetailsInfo?.phoneList?.forEach { phone ->
            if (phoneOrderLabel(phone.phoneOrder) == phoneOrder) {
                logManager.logInfo(tag, "Profile PhoneOrderVerified: $phoneOrder")
                // A null phoneTested counts as not verified.
                return phone.phoneTested == true
            }
        }
        // Also reached when the details or the phone list is null.
        return false
    }

    fun navigate(navDef: ProfileNavDef) {
        when (navDef) {
            ProfileNavDef.ProfileDetails -> {
                navigationManager.navigate(ProfileDetailsDestination.destination)
                logManager.logUserProfileInteraction("Profile Details", "Off", false, false, "ProfileDetailsScreen")
            }

            ProfileNavDef.ContactInformation -> {
                navigationManager.navigate(ContactInformationScreen.buildRoute("None", ""))
                logManager.logUserProfileInteraction("Contact Information", "Off", false, false, "ContactInformationScreen")
            }

            ProfileNavDef.AppSettings -> {
                navigationManager.navigate(AppSettingsDestination.destination)
                logManager.logUserProfileInteraction("App Settings", "Off", false, false, "AppSettingsScreen")
            }

            ProfileNavDef.Support -> {
                navigationManager.navigate(SupportScreenDestination.destination)
                logManager.logUserProfileInteraction("Support", "Off", false, false, "SupportScreen")
            }

            ProfileNavDef.EditEmail -> {
                // Falls back to an empty email when the profile has not been loaded yet.
                val email = profileDetails.value?.email ?: ""
                navigationManager.navigate(EditEmailScreen.buildRoute(email))
                logManager.logUserProfileEditContact("Email")
            }

            ProfileNavDef.EditPhone -> {
                // The phone list is stored on the current back stack entry under "phoneList"
                // before navigating, so it is already set when the edit destination is pushed. A
                // null list is stored as is.
                navigationManager.currentBackStackEntry?.savedStateHandle?.set(
                    "phoneList",
                    profileDetails.value?.phoneList
                )
                navigationManager.navigate(EditPhoneDestination.destination)
                logManager.logUserProfileEditContact("Phone")
            }
        }
    }

    fun logError(screenId: String, errorCode: String, errorMsg: String) {
        logManager.logVanMoDisplayError(screenId, errorCode, errorMsg)
    }
    fun isUserSessionActive(): Boolean = navigationManager.isUserSessionActive()
    /**
     * Runs in the injected scope. A null endpoint is routed as an empty URL.
     */
    fun onEditProfileClicked() {
        launch {
            navigationManager.navigate(webViewScreenRouter.routeUrl(profileServices.endpoint.orEmpty()))
            logManager.logUserProfileInteraction("Profile Details Edit Profile", "Off", false, true, "ProfileDetailsScreen")
        }
    }
    fun resetStepUpResult() {
        mutableStepUpResult.value = StepUpResult.None
    }

    fun setLoading(state: Boolean) {
        mutableLoading.value = state
    }

    /**
     * Once set, the flag stays true, and shouldBlockEmailSave keeps blocking, until
     * onReEnterEmailChanged sees a match or updateEmailEditState sees the existing email again.
     */
    fun markEmailMismatch() {
        mutableEmailMismatch.value = true
    }
    /**
     * The test-code send is logged before the null check, so it is logged even when no phone is
     * given. A null phone ends the coroutine without touching stepUpResult.
     */
    fun verifyPhone(phone: PhoneList?) {
        launch {
            logManager.logUserProfileTestCodeSend(false, true, "")
            val phoneToTest = phone ?: return@launch
            // Every phone gets a VRU contact. A mobile phone, matched without regard to case, also
            // gets an SMS contact, giving two channels for the same number and order.
            val contacts = mutableListOf(
                SVContact(
                    phoneNumber = phoneToTest.phoneNumber,
                    delvChannel = "VRU",
                    phoneOrder = phoneToTest.phoneOrder
                )
            )
            // Mobile numbers can also receive the code by SMS
            if (phoneToTest.phoneType.equals("MOBILE", ignoreCase = true))
                contacts.add(
                    SVContact(
                        phoneNumber = phoneToTest.phoneNumber,
                        delvChannel = "SMS",
                        phoneOrder = phoneToTest.phoneOrder
                    )
                )
            // The step-up result is stored before logging, so observers see it even if logging
            // fails.
            mutableStepUpResult.value = stepUp.startStepUp(
                type = StepUpType.SecureValidation,
                params = StepUpParams(
                    actionId = ActionID.TestPhone,
                    contacts = contacts
                )
            )
            if (stepUpResult.value is StepUpResult.Success) {
                logManager.logUserProfileCodeValidation(true, "")
            } else {
                // Anything other than Success is logged as a failed validation. Only Failure
                // supplies a reason, so Cancelled and None log an empty one.
                val reason = (mutableStepUpResult.value as? StepUpResult.Failure)?.reason ?: ""
                logManager.logUserProfileCodeValidation(false, reason)
            }
        }
    }
    /**
     * Always stores the re-entered value. A match with the stored email also clears the mismatch
     * flag, while a non-match leaves the flag as it was.
     */
    fun onReEnterEmailChanged(editedEmail: String): Boolean {
        mutableReEnterEmail.value = editedEmail
        if (mutableEmail.value == editedEmail) {
            mutableEmailMismatch.value = false
        }
        return mutableEmail.value == editedEmail
    }
    /**
     * The comparison uses the modified email, so any value other than the existing email reports
     * edited. Returning to the existing email clears the re-entry and the mismatch flag.
     */
    fun updateEmailEditState(modifiedEmail: String, existingEmail: String) {
        if (modifiedEmail == existingEmail) {
            mutableEmailEdited.value = false
            mutableReEnterEmail.value = ""
            mutableEmailMismatch.value = false
        } else {
            mutableEmailEdited.value = true
        }
        // The stored email is updated in both branches. It is the value that later re-entry
        // comparisons use.
        mutableEmail.value = modifiedEmail
    }
    /**
     * Updates the stored email without changing the edited, re-entry or mismatch state, unlike
     * updateEmailEditState.
     */
    fun onEmailChanged(email: String){
        mutableEmail.value = email
    }
}
