/*
 * Backs the edit-phone screen with a Hilt view model that keeps a Compose snapshot list of up to
 * three phones, plus StateFlows the UI observes for load, validation and save outcomes.
 * startUpFetches loads the profile into both phoneList and a baseline list, then fetches country
 * codes. The UI edits entries through the update and validate methods, which mostly replace list
 * items with copies. validateProfile writes phoneList and the email back into the held profile,
 * snapshots it as post-action data and sends it to the profile service; a successful save response
 * then starts secure validation. The step-up outcome becomes a route argument for returning to the
 * contact information screen.
 */
package com.raltevo.android.vhbuildertools.editphone

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.raltevo.android.vhbuildertools.navigation.ProgressDelegate
import com.raltevo.android.vhbuildertools.stepup.StepUpLauncher
import com.raltevo.android.vhbuildertools.profile.MaskedProfileData
import com.raltevo.android.vhbuildertools.profile.PhoneList
import com.raltevo.android.vhbuildertools.profile.PhoneListErrors
import com.raltevo.android.vhbuildertools.profile.ValidateProfileResponse
import com.raltevo.android.vhbuildertools.profile2.ContactInformationScreen
import com.raltevo.android.vhbuildertools.profilesupport.SupportRepository
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltevo.android.vhbuildertools.tracking2.logUserProfileAddPhone
import com.raltevo.android.vhbuildertools.tracking2.logUserProfileContactSaveValidation
import com.raltevo.android.vhbuildertools.tracking2.logUserProfileEmailSave
import com.raltevo.android.vhbuildertools.tracking2.logUserProfilePhoneSave
import com.raltevo.android.vhbuildertools.tracking2.logUserProfileRemovePhone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.gallazo.library.stepup.ActionID
import com.gallazo.library.stepup.PhonesList
import com.gallazo.library.stepup.PostActionData
import com.gallazo.library.stepup.StepUpParams
import com.gallazo.library.stepup.StepUpResult
import com.gallazo.library.stepup.StepUpType
import com.gallazo.vanmo.profileandsettings.data.CountryCodes
import com.gallazo.vanmo.profileandsettings.data.SupportedCountries

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * CoroutineScope is delegated to the injected appScope, so a bare launch (as in
 * runSecureValidation) runs there and not in viewModelScope. The fetches and the profile update
 * use viewModelScope, which is cancelled when the view model is cleared.
 */
@HiltViewModel
class EditPhoneNumberViewModel @Inject constructor(
    private val navigator: NavigationManager,
    private val profileServices: SupportRepository,
    private val logManager: LogManager,
    private val appScope: CoroutineScope,
    val progressDelegate: ProgressDelegate,
    private val stepUpService: StepUpLauncher,
    private val jsonAdapters: Moshi,
) : ViewModel(), CoroutineScope by appScope {

    private val logTag = "EditPhoneNumberModel"

    // Phone list data
    val phoneList = mutableStateListOf<PhoneList>()
    /**
     * Baseline of the phones as loaded, filled alongside phoneList in loadEditProfileInfo and read
     * only by isPhoneListUnchanged.
     */
    private val initialPhoneList = mutableStateListOf<PhoneList>()

    // Profile data
    private val _profileData = MutableStateFlow<MaskedProfileData?>(null)
    /**
     * validateProfile mutates fields of the object held here rather than assigning a new value, so
     * those writes do not make the StateFlow emit.
     */
    val profileData: StateFlow<MaskedProfileData?> = _profileData.asStateFlow()

    /**
     * Built by publishPostActionData just before the update call, then handed to the step-up
     * request by handlePhoneSaveResult.
     */
    private val _postActionData = MutableStateFlow<PostActionData?>(null)

    private val _profileLoadError = MutableStateFlow(false)
    val profileLoadError: StateFlow<Boolean> = _profileLoadError.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>("")

    private val _errorCode = MutableStateFlow<Int?>(0)

    // Country data
    private val _supportedCountries = MutableStateFlow<SupportedCountries?>(null)
    /**
     * Filled only through loadSupportedCountries, which is separate from startUpFetches.
     */
    val supportedCountries: StateFlow<SupportedCountries?> = _supportedCountries.asStateFlow()

    private val _supportedCountriesError = MutableStateFlow(false)
    val supportedCountriesError: StateFlow<Boolean> = _supportedCountriesError.asStateFlow()

    /**
     * Set true only when a successful response also carries data; the UI can also set it through
     * setSupportedCountriesLoaded.
     */
    private val _supportedCountriesLoaded = MutableStateFlow(false)
    val supportedCountriesLoaded: StateFlow<Boolean> = _supportedCountriesLoaded.asStateFlow()

    private val _countryCodes = MutableStateFlow<List<CountryCodes>>(emptyList())
    val countryCodes: StateFlow<List<CountryCodes>> = _countryCodes.asStateFlow()

    private val _countryCodeError = MutableStateFlow(false)
    val countryCodeError: StateFlow<Boolean> = _countryCodeError.asStateFlow()

    // Validation responses
    private val _validateResponse = MutableStateFlow<ValidateProfileResponse?>(null)
    val validateResponse: StateFlow<ValidateProfileResponse?> = _validateResponse.asStateFlow()

    private val _validationFailed = MutableStateFlow(false)
    val validationFailed: StateFlow<Boolean> = _validationFailed.asStateFlow()

    /**
     * Starts as None; navigateWithStepUpResult maps whatever value it holds to a route argument.
     */
    private val _stepUpResult = MutableStateFlow<StepUpResult>(StepUpResult.None)

    private val _saveError = MutableStateFlow(false)
    val saveError: StateFlow<Boolean> = _saveError.asStateFlow()

    /**
     * Set by handlePhoneSaveResult when the first server message matches the in-use text; the UI
     * clears it through setPhoneInUseError.
     */
    private val _phonesNumberInUse = MutableStateFlow(false)
    val phonesNumberInUse: StateFlow<Boolean> = _phonesNumberInUse.asStateFlow()

    private val _confirmationSheetState = MutableStateFlow(false)
    val isConfirmationSheetVisible: StateFlow<Boolean> = _confirmationSheetState.asStateFlow()

    private val _isSecureValidationPending = MutableStateFlow(false)
    val isSecureValidationPending: StateFlow<Boolean> = _isSecureValidationPending.asStateFlow()

    /**
     * Runs only from startUpFetches, after the profile load. The adapter is built from a
     * parameterized type because List::class alone cannot carry its element type at runtime. A
     * success clears the error flag even when data is null or parses to null, in which case the
     * earlier codes stay.
     */
    private suspend fun fetchCountryCodes() {
        val parameterizedListType = Types.newParameterizedType(
            List::class.java,
            CountryCodes::class.java
        )
        val adapter: JsonAdapter<List<CountryCodes>> = jsonAdapters.adapter(parameterizedListType)

        val response = profileServices.fetchCountryCodes()
        val responseData = response.data
        if (response.isSuccess) {
            logManager.logInfo(logTag, "Country Codes API call Success")
            // fromJsonValue converts already-decoded values such as maps and lists, not a JSON
            // string, into CountryCodes objects.
            responseData?.let { list ->
                adapter.fromJsonValue(list)?.let { parsedCodes ->
                    _countryCodes.value = parsedCodes
                }
            }
            _countryCodeError.value = false
        } else {
            _countryCodeError.value = true
            logManager.logWarning(
                tag = logTag,
                message = "Country Codes API call Failed: ${response.error}"
            )
        }
    }

    // Phone management
    fun addPhone(newPhone: PhoneList) {
        // Caps the list at three phones. When it is full the new phone is dropped, but the add
        // event is still logged below.
        if (phoneList.size < 3) {
            phoneList += newPhone
        }
        logManager.logUserProfileAddPhone(newPhone.phoneOrder)
    }

    /**
     * The parameter shadows the property, so this.phoneList is the screen's list and phoneList is
     * the entry to drop. Removal matches on phoneOrder, so every entry with that order goes. Only
     * removing order 2 renumbers anything: an order-3 phone becomes 2. For example, removing 2
     * from orders 1,2,3 leaves 1,2, but removing 1 leaves 2,3, and nextPhoneOrder then returns 1.
     */
    fun removePhone(phoneList: PhoneList) {
        this.phoneList.removeAll { it.phoneOrder == phoneList.phoneOrder }
        logManager.logUserProfileRemovePhone(phoneList.phoneOrder)

        if (phoneList.phoneOrder == 2) {
            val third = this.phoneList.firstOrNull { it.phoneOrder == 3 }
            if (third != null) {
                val index = this.phoneList.indexOf(third)
                if (index >= 0) {
                    // Assigning a copy by index, rather than mutating the entry, is what registers
                    // the change in the snapshot list.
                    this.phoneList[index] = third.copy(phoneOrder = 2)
                }
            }
        }
    }

    /**
     * Joins each phone's phoneType from the held profile, e.g. "mobile,landline", for the save
     * analytics. After validateProfile that profile's list is phoneList itself, so the edited
     * phones are reported.
     */
    private fun joinPhoneNumbers(): String {
        val phoneList = _profileData.value?.phoneList ?: return ""
        return phoneList.joinToString(",") { it.phoneType }
    }

    /**
     * Country code "1" maps to Domestic and any other to International; codes 1 and 44 give
     * "Domestic,International".
     */
    private fun joinPhoneTypeLabels(): String {
        val phoneList = _profileData.value?.phoneList ?: return ""
        return phoneList.joinToString(",") { if (it.countryCode == "1") "Domestic" else "International" }
    }

    /**
     * Falls back to 1 when no profile or phone list is held.
     */
    private fun getPhoneCount(): Int =
        _profileData.value?.phoneList?.size ?: 1

    /**
     * Loads profile information
     */
    suspend fun loadEditProfileInfo() {
        // On success the phones are appended to both lists. On failure the error message and code
        // are kept and profileLoadError is raised for the UI.
        val profileResponse = profileServices.loadProfileInfo()
        if (profileResponse.isSuccess) {
            logManager.logInfo(logTag, "Profile Get Edit Profile Info API call Success")
            profileResponse.data?.let { data ->
                _profileData.value = data
                // Both lists receive the same PhoneList instances. In-place changes to an entry's
                // validationErrors, as made by validateInput and validateAllPhones, therefore also
                // show through initialPhoneList, while copy-based edits do not.
                phoneList.addAll(data.phoneList)
                initialPhoneList.addAll(data.phoneList)
            }
            logManager.logInfo(logTag, "Profile Phone list count: ${_profileData.value?.phoneList?.size}")
        } else {
            _errorMessage.value = profileResponse.error?.message
            _errorCode.value = profileResponse.error?.code
            logManager.logWarning(
                tag = logTag,
                message = "Profile Get Edit Profile Info API call Failed: ${profileResponse.error}"
            )
            _profileLoadError.value = true
        }
    }

    /**
     * Fetches supported countries
     */
    private suspend fun fetchSupportedCountries() {
        // Toggles progress on its own, independent of the progress shown by startUpFetches.
        progressDelegate.showProgress(true)
        val response = profileServices.fetchSupportedCountries()
        if (response.isSuccess) {
            logManager.logInfo(logTag, "Supported Countries API call Success")
            response.data?.let { countries ->
                _supportedCountries.value = countries
                setSupportedCountriesLoaded(true)
            }
        } else {
            _supportedCountriesError.value = true
            logManager.logWarning(
                tag = logTag,
                message = "Supported Countries API call Failed: ${response.error}"
            )
        }
        progressDelegate.showProgress(false)
    }

    /**
     * Launches the supported countries fetch
     */
    fun loadSupportedCountries() {
        // Runs in viewModelScope, so leaving the screen cancels a fetch still in flight.
        viewModelScope.launch {
            fetchSupportedCountries()
        }
    }

    /**
     * Starts up fetches for profile and country code data
     */
    fun startUpFetches() {
        // The calls run in sequence: country codes are fetched only after the profile load
        // returns, and one progress indicator covers both.
        viewModelScope.launch {
            progressDelegate.showProgress(true)
            loadEditProfileInfo()
            fetchCountryCodes()
            progressDelegate.showProgress(false)
        }
    }

    // Phone validation and management
    fun updatePhoneDetails(
        index: Int,
        selectedCountry: String,
        cityCode: String,
        extension: String,
        preExtension: String,
        postExtension: String
    ) {
        // The guard only excludes negative indexes such as -1 from indexOf; an index at or past
        // the list size still throws IndexOutOfBoundsException.
        if (index >= 0) {
            val phoneData = phoneList[index]
            phoneList[index] = phoneData.copy(
                countryCode = selectedCountry,
                cityCode = cityCode,
                extension = extension,
                preExtension = preExtension,
                postExtension = postExtension
            )
        }
    }

    /**
     * Any order other than 1 or 2, including 3, gets the optional label.
     */
    fun getPhoneLabel(phoneOrder: Int): String {
        return when (phoneOrder) {
            1 -> "Primary phone"
            2 -> "Secondary phone"
            else -> "Other phone (optional)"
        }
    }

    /**
     * Gives the full-match pattern for each input field; an empty string passes every pattern.
     * cityCode allows up to 6 digits. A domestic phone needs exactly 10 characters of digits or X,
     * so "5550001234" passes and "555000123" fails. An international phone allows 3 to 15 digits
     * or X, or up to 6 such characters followed by four digits. A null isInternational is treated
     * as domestic. Unknown field types throw, and validateInput lets the exception through.
     */
    fun getPhoneNumberRegex(fieldType: String, isInternational: State<Boolean>?): Regex {
        return when (fieldType) {
            "cityCode" -> Regex("^\\d{0,6}\$")
            "phone" -> {
                if (isInternational != null && isInternational.value) {
                    // International number pattern, or empty
                    Regex("^[X\\d]{3,15}\$|^[X\\d]{0,6}\\d{4}\$|^\$")
                } else {
                    // Exactly 10 characters of 0–9 or X, or empty
                    Regex("^([0-9X]{10})?\$")
                }
            }
            "extension" -> Regex("^\\d{0,7}\$")
            "postExtension" -> Regex("^[0-9#*]{0,9}\$")
            "preExtension" -> Regex("^[0-9#*]{0,9}\$")
            else -> throw IllegalArgumentException("Unknown field type")
        }
    }

    /**
     * indexOf uses data-class equality, so a phone that no longer equals its list entry changes
     * nothing. updatedWithoutSV becomes true only when the list size differs from the profile's
     * phone count, e.g. a profile with 2 phones and a list of 3 after an add.
     */
    fun updatePhoneType(phone: PhoneList?, isPhoneTypeLandLine: Boolean) {
        if (phone == null) return
        val index = phoneList.indexOf(phone)
        if (index >= 0) {
            val isExistingPhone = _profileData.value?.phoneList?.size == phoneList.size
            phoneList[index] = phone.copy(
                phoneType = if (isPhoneTypeLandLine) "landline" else "mobile",
                updatedWithoutSV = !isExistingPhone
            )
        }
    }

    /**
     * Has no index check, unlike updatePhoneDetails. It keeps the phone number and replaces all
     * validation errors with a fresh PhoneListErrors.
     */
    fun updatePhoneExtensionFields(
        index: Int,
        isPhoneTypeLandLine: String,
        extension: String,
        preExtension: String,
        postExtension: String,
        cityCode: String
    ) {
        val oldPhoneData = phoneList[index]
        phoneList[index] = oldPhoneData.copy(
            phoneType = isPhoneTypeLandLine,
            cityCode = cityCode,
            phoneNumber = oldPhoneData.phoneNumber, // Preserving phoneNumber
            extension = extension,
            preExtension = preExtension,
            postExtension = postExtension,
            validationErrors = PhoneListErrors()
        )
    }

    /**
     * Returns !isValid, so true means the value failed its pattern; both early exits also return
     * true. It changes the entry's validationErrors object in place rather than replacing the list
     * item.
     */
    fun validateInput(
        index: Int,
        inputValueState: State<String>,
        fieldType: String,
        isInternational: State<Boolean>?
    ): Boolean {
        val regex = getPhoneNumberRegex(fieldType, isInternational)
        val isValid = regex.matches(inputValueState.value)
        val errors = phoneList[index].validationErrors
        // While an empty-extension error is pending, typing only updates that flag and skips the
        // pattern flag. Typing "12" clears extEmptyError, and the method still returns true.
        if (errors.extEmptyError && fieldType == "extension") {
            errors.extEmptyError = inputValueState.value.isEmpty()
            return true
        }

        when (fieldType) {
            "cityCode" -> errors.cityCodeError = !isValid
            "phone" -> errors.phoneNumberError = !isValid
            "extension" -> errors.extError = !isValid
        }

        // An empty phone passes the pattern, so phoneNumberError was just cleared; with the empty
        // error pending, the method still reports true.
        if (errors.phoneEmptyError && inputValueState.value.isEmpty() && fieldType == "phone") {
            return true
        }

        if (errors.phoneNumberError && isValid && fieldType == "phone") {
            errors.phoneNumberError = inputValueState.value.isEmpty()
        }

        return !isValid
    }

    /**
     * Replaces the validation errors of the phone at the given index.
     */
    fun updatePhoneErrors(
        index: Int,
        isCountryCodeError: Boolean,
        phoneEmptyError: Boolean,
        extError: Boolean
    ) {
        if (index >= 0) {
            val phoneData = phoneList[index]
            // The new PhoneListErrors sets only the three empty-field flags from the arguments, so
            // no other flag on this entry is carried over. validateAllPhones passes its country
            // code, number and extension errors in as these flags.
            phoneList[index] = phoneData.copy(
                validationErrors = PhoneListErrors(
                    countryCodeEmptyError = isCountryCodeError,
                    phoneEmptyError = phoneEmptyError,
                    extEmptyError = extError
                )
            )
        }
    }

    /**
     * Only the number changes; the entry's existing validation errors are kept.
     */
    fun updatePhoneNumber(index: Int, phoneNumber: String) {
        if (index >= 0) {
            val phoneData = phoneList[index]
            phoneList[index] = phoneData.copy(phoneNumber = phoneNumber)
        }
    }

    /**
     * Copies the phone passed in, not phoneList[index], so every other field comes from the
     * argument. The index must be within the list.
     */
    fun updatePhoneTypeAndReceptionist(
        index: Int,
        isPhoneTypeLandLine: String,
        isReceptionistSelected: String,
        phone: PhoneList
    ) {
        phoneList[index] = phone.copy(
            phoneType = isPhoneTypeLandLine,
            receptionist = isReceptionistSelected
        )
    }

    /**
     * Flags missing country codes and numbers, and an extension that is empty (not null) while a
     * pre- or post-extension has text. For example, extension "" with preExtension "9" is an
     * error. The unchanged check runs after every entry is rewritten. If nothing changed, the
     * method navigates back with "None" and returns false whatever the errors.
     */
    fun validateAllPhones(): Boolean {
        var isAllValid = true
        for (phone in phoneList) {
            if (phone.countryCode.isEmpty()) {
                phone.validationErrors.countryCodeError = true
            }
            if (phone.phoneNumber.isEmpty()) {
                phone.validationErrors.phoneNumberError = true
            }
            if (phone.extension?.isEmpty() == true &&
                ((phone.preExtension?.let { it.length > 0 } == true) ||
                        (phone.postExtension?.let { it.length > 0 } == true))
            ) {
                phone.validationErrors.extError = true
                phoneList[phoneList.indexOf(phone)].validationErrors.extError = true
            }
            if (phone.validationErrors.phoneNumberError ||
                phone.validationErrors.cityCodeError ||
                phone.validationErrors.countryCodeError ||
                phone.validationErrors.extError
            ) {
                isAllValid = false
            }
            // Rewrites the entry through updatePhoneErrors with the collected flags, looking it up
            // again by equality.
            updatePhoneErrors(
                phoneList.indexOf(phone),
                phone.validationErrors.countryCodeError,
                phone.validationErrors.phoneNumberError,
                phone.validationErrors.extError
            )
        }
        if (isPhoneListUnchanged()) {
            navigateBackWithNone()
            return false
        }
        return isAllValid
    }

    /**
     * Compares entries pairwise in list order, so reordering counts as a change. Null and empty
     * extensions compare equal, and dashes are stripped from the baseline number only: a baseline
     * "555-000-1234" matches an edited "5550001234". All other fields use data-class equality.
     */
    fun isPhoneListUnchanged(): Boolean {
        if (phoneList.size != initialPhoneList.size) return false
        return phoneList.zip(initialPhoneList).all { (new, old) ->
            val adjustedNew =
                new.copy(extension = new.extension?.takeIf { it.isNotEmpty() })
            val adjustedOld = old.copy(
                phoneNumber = old.phoneNumber.replace("-", ""),
                extension = old.extension?.takeIf { it.isNotEmpty() }
            )
            adjustedNew == adjustedOld
        }
    }

    /**
     * Returns the lowest free order of 1 or 2, otherwise 3 even if 3 is taken: [2,3] gives 1,
     * [1,3] gives 2 and [1,2,3] gives 3.
     */
    fun nextPhoneOrder(phoneList: List<PhoneList>): Int {
        val existingOrders = phoneList.map { it.phoneOrder }
        return when {
            1 !in existingOrders -> 1
            2 !in existingOrders -> 2
            else -> 3
        }
    }

    /**
     * Clears the confirmation sheet and the supported-countries error before leaving, so neither
     * shows if the screen is shown again.
     */
    fun cancelEdit() {
        _confirmationSheetState.value = false
        _supportedCountriesError.value = false
        navigateBackWithNone()
    }

    /**
     * Assigns the snapshot list itself, not a copy, into the held profile, and writes the email to
     * both email fields; with no profile these writes do nothing. publishPostActionData must run
     * after them so the step-up data carries the edits. With no profile the response is null, and
     * handleValidateResponse marks validation as failed. Thrown exceptions also mark it failed,
     * and finally always hides progress.
     */
    fun validateProfile(email: String, screenEdited: String) {
        _profileData.value?.phoneList = phoneList
        _profileData.value?.email = email
        _profileData.value?.reEnterEmail = email
        publishPostActionData()
        logManager.logInfo(logTag, "$screenEdited validateProfile API call started: $profileData")
        viewModelScope.launch {
            progressDelegate.showProgress(true)
            try {
                val data = _profileData.value
                val response = data?.let { profileServices.updateProfileInfo(it) }
                handleValidateResponse(response, screenEdited)
            } catch (e: Exception) {
                logManager.logWarning(logTag, "Error during profile validation: ${e.message}")
                _validationFailed.value = true
            } finally {
                progressDelegate.showProgress(false)
            }
        }
    }

    /**
     * A missing first message makes responseCode the text "null", because toString is called on a
     * nullable value. It is only used as the analytics error code.
     */
    private fun handleValidateResponse(
        response: ApiResponse<ValidateProfileResponse>?,
        screenName: String
    ) {
        logManager.logInfo(logTag, "$screenName validateProfile api response: ${response?.data}")
        val responseCode = response?.data?.getMessages()?.getOrNull(0)?.message.toString()
        if (response != null && response.isSuccess) {
            logManager.logInfo(logTag, "$screenName validate Profile API call Success")
            _validationFailed.value = false
            response.data?.let { _validateResponse.value = it }
            handlePhoneSaveResult(response, screenName, responseCode)
        } else {
            logManager.logWarning(
                tag = logTag,
                message = "$screenName validate Profile API call Failed: ${response?.error}"
            )
            _validationFailed.value = true
        }
    }

    /**
     * Takes the error path only when data exists, status is false and there are messages. The text
     * before the first colon of the first message is compared exactly: a match raises the in-use
     * flag, anything else raises saveError. All other cases, including a null response, clear
     * saveError and start secure validation.
     */
    fun handlePhoneSaveResult(
        response: ApiResponse<ValidateProfileResponse>?,
        screenEdited: String,
        errorCode: String
    ) {
        val data = response?.data
        if (data != null && !data.isStatus() && !data.getMessages().isNullOrEmpty()) {
            val firstMessage = response.data?.getMessages()?.get(0)?.message
                ?.split(":")?.getOrNull(0)?.trim()
            if (firstMessage == "The phone number you entered is already in use; enter a different number.") {
                _phonesNumberInUse.value = true
            } else {
                _saveError.value = true
            }
            logValidationOutcome(screenEdited, false, errorCode)
            return
        }
        _saveError.value = false
        // Uses the snapshot published in validateProfile, not the current profile.
        runSecureValidation(_postActionData.value, screenEdited)
        logValidationOutcome(screenEdited, true)
    }

    /**
     * The screen name "Email" logs the email event; any other name logs the phone event with
     * summaries of the held profile's phones.
     */
    private fun logValidationOutcome(screenName: String, success: Boolean, errorCode: String = "") {
        if (screenName == "Email") {
            logManager.logUserProfileEmailSave(success, errorCode)
        } else {
            logManager.logUserProfilePhoneSave(
                joinPhoneNumbers(),
                getPhoneCount(),
                joinPhoneTypeLabels(),
                success,
                errorCode
            )
        }
    }

    /**
     * popUpTo with inclusive removes the existing contact-information entry, so the new route
     * replaces it instead of stacking a second copy.
     */
    fun navigateBackWithNone() {
        navigator.navigate(ContactInformationScreen.buildRoute("None", "")) {
            popUpTo(ContactInformationScreen.route) { inclusive = true }
        }
    }

    /**
     * Converts each phone through toPhonesList; with no profile held the post-action data becomes
     * null.
     */
    private fun publishPostActionData() {
        _postActionData.value = profileData.value?.let {
            PostActionData(
                userId = it.userId,
                name = it.name,
                firstName = it.firstName,
                email = it.email,
                phoneList = it.phoneList.map { phone -> toPhonesList(phone) },
                status = it.status,
                faxCountry = it.faxCountry,
                faxCity = it.faxCity,
                faxNumber = it.faxNumber,
                eventMessagingAvailable = it.eventMessagingAvailable,
                skippedCount = it.skippedCount,
                reEnterEmail = it.reEnterEmail
            )
        }
    }

    /**
     * Success maps to "Success", Cancelled and Failure both map to "Cancelled", and None or any
     * other result maps to an empty argument.
     */
    private fun navigateWithStepUpResult(screenName: String) {
        val result = when (_stepUpResult.value) {
            is StepUpResult.Success -> "Success"
            is StepUpResult.Cancelled, is StepUpResult.Failure -> "Cancelled"
            else -> ""
        }
        navigator.navigate(ContactInformationScreen.buildRoute(result, screenName)) {
            popUpTo(ContactInformationScreen.route) { inclusive = true }
        }
    }

    /**
     * Launches in the delegated appScope, so the step-up and the navigation after it are not tied
     * to viewModelScope. A null postActionData throws at the !! into the catch, which only logs,
     * so no navigation happens.
     */
    fun runSecureValidation(postActionData: PostActionData?, screenName: String) {
        logManager.logInfo(logTag, "$screenName edit profile - proceeding SV flow $postActionData")
        launch {
            try {
                _stepUpResult.value = stepUpService.startStepUp(
                    StepUpType.SecureValidation,
                    StepUpParams(ActionID.SaveProfile, emptyList(), postActionData!!)
                )
                // Any non-success result, Failure included, is logged with the reason "cancelled".
                if (_stepUpResult.value is StepUpResult.Success) {
                    logManager.logUserProfileContactSaveValidation(true, "", screenName)
                } else {
                    logManager.logUserProfileContactSaveValidation(false, "cancelled", screenName)
                }

                logManager.logInfo(
                    tag = logTag,
                    message = "$screenName edit profile - SV result: ${_stepUpResult.value}"
                )

                navigateWithStepUpResult(screenName)
            } catch (e: Exception) {
                logManager.logWarning(logTag, "$screenName error during SV flow: ${e.message}")
            }
        }
    }

    fun setConfirmationPending(state: Boolean) {
        _confirmationSheetState.value = state
    }

    fun setSecureValidationPending(value: Boolean) {
        _isSecureValidationPending.value = value
    }

    fun setValidationFailed(value: Boolean) {
        _validationFailed.value = value
    }

    /**
     * Fills nulls with fixed fallbacks: receptionist "no", phoneTested true, the other flags false
     * and the strings empty. id reuses phoneOrder.
     */
    fun toPhonesList(phone: PhoneList): PhonesList = PhonesList(
        phoneOrder = phone.phoneOrder,
        phoneType = phone.phoneType,
        countryCode = phone.countryCode,
        cityCode = phone.cityCode,
        phoneNumber = phone.phoneNumber,
        extensionVerified = phone.extensionVerified,
        receptionist = phone.receptionist ?: "no",
        phoneTested = phone.phoneTested ?: true,
        updatedWithoutSV = phone.updatedWithoutSV ?: false,
        newlyAddedPhone = phone.newlyAddedPhone ?: false,
        status = phone.status ?: false,
        id = phone.phoneOrder,
        extension = phone.extension ?: "",
        emEnabled = phone.emEnabled ?: false,
        updatedWithoutSVTimeStamp = phone.updatedWithoutSVTimeStamp ?: "",
        preExtension = phone.preExtension ?: "",
        postExtension = phone.postExtension ?: ""
    )

    fun setSupportedCountriesLoaded(state: Boolean) {
        _supportedCountriesLoaded.value = state
    }

    /**
     * Lets the UI clear the in-use flag after showing it, because handlePhoneSaveResult only ever
     * sets it.
     */
    fun setPhoneInUseError(value: Boolean) {
        _phonesNumberInUse.value = value
    }
}
