/*
 * Builds the Compose form for editing one phone entry held in EditPhoneNumberViewModel's
 * phoneList. PhoneNumberInputFields finds the entry's index in that list and pushes edits back to
 * the view model through LaunchedEffect blocks keyed on the relevant state values. It renders a
 * country code picklist, an optional city code, the phone number and, for landlines, three
 * extension fields, each built on NumericFieldProfile, which filters keystrokes before storing
 * them. Field errors come from the view model's validateInput through isFieldError, and
 * buildTestTag gives every element a tag of the form "phonenumber<n>_<type>", where n is the
 * one-based index.
 */
package com.raltevo.android.vhbuildertools.phonenumber

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.editphone.EditPhoneNumberViewModel
import com.raltevo.android.vhbuildertools.inputs.DashedVisualTransformation
import com.raltevo.android.vhbuildertools.inputs.PicklistField
import com.raltevo.android.vhbuildertools.profile.PhoneList
import com.raltevo.android.vhbuildertools.testtags.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.gallazo.vanmo.profileandsettings.data.CountryCodes

/**
 * Single-line outlined field bound to valueState, where every edit is filtered and truncated
 * before it is written back, so the state only ever holds accepted text. By default it accepts
 * digits and shows a length counter.
 */
@Composable
fun NumericFieldProfile(
    modifier: Modifier,
    readOnly: Boolean = false,
    enabled: Boolean = true,
    valueState: MutableState<String>,
    maxLength: Int? = null,
    label: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    supportingText: @Composable (() -> Unit)? = null,
    colors: TextFieldColors = LocalThemeManager.current.textFieldColors(),
    trailingIcon: @Composable (() -> Unit)? = null,
    suffix: @Composable (() -> Unit)? = {
        // Character counter, shown only when a maximum length is set
        if (maxLength != null) {
            // Reads valueState while composing the suffix, so the counter follows the stored text;
            // "12345" with maxLength 10 shows "5/10".
            Text("${valueState.value.length}/$maxLength", Modifier)
        }
    },
    allowedChars: List<(Char) -> Boolean> = listOf<(Char) -> Boolean>({ it.isDigit() }),
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.Number,
        imeAction = ImeAction.Next
    ),
    visualTransformation: VisualTransformation = VisualTransformation.None
) {
    // The field shows only valueState, so characters dropped in onValueChange never appear on
    // screen.
    OutlinedTextField(
        modifier = modifier,

        value = valueState.value,
        onValueChange = { newValue ->
            if (!newValue.contains("X", ignoreCase = true)) {
                // A character is kept if any predicate in allowedChars accepts it, and the result
                // is then cut to maxLength, or to its full length when maxLength is null;
                // "12a34-5" with the digit predicate and maxLength 4 becomes "1234".
                val filteredValue = newValue
                    .filter { char -> allowedChars.any { it(char) } }
                    .take(maxLength ?: newValue.length)

                // Writing the filtered value back is what updates the field, because value is read
                // from this same state.
                valueState.value = filteredValue

            } else {
                // New text containing "x" or "X" empties the field instead of being filtered.
                valueState.value = ""
            }
        },
        suffix = suffix,
        supportingText = supportingText,
        label = label,
        isError = isError,
        trailingIcon = trailingIcon,
        singleLine = true,
        enabled = enabled,
        readOnly = readOnly,
        colors = colors,

        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
    )
}

/**
 * Input fields for one phone number: country code picker, optional city code,
 * the phone number itself and, for landlines, the extension fields.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun PhoneNumberInputFields(
    modifier: Modifier,
    isEnabled: Boolean = true,
    isReadOnly: Boolean = false,
    countryCodes: List<CountryCodes>? = null,
    onCountryCodeSelected: (@Composable () -> Unit)? = null,
    phoneNumberState: MutableState<String>,
    isDeviceTypeLandline: MutableState<Boolean>,
    phoneList: PhoneList?,
    isPhoneDetailsVisible: Boolean,
    extension: MutableState<String>,
    preExtension: MutableState<String>,
    postExtension: MutableState<String>,
    selectedCountry: MutableState<String>,
    cityCode: MutableState<String>
)
{
    // The phoneList of this view model is the list that index refers to in every later view model
    // call.
    val viewModel: EditPhoneNumberViewModel = hiltViewModel()
    val phoneLists = viewModel.phoneList
    // indexOf compares by equality; when the entry is not in the list the result is -1 and nothing
    // below is composed or launched.
    val index = phoneLists.indexOf(phoneList)

    // Early return if index is invalid (e.g., -1 if not found)
    if (index < 0) return

    // Message shown by CountryCodeError while the entry's countryCodeError flag is set; it is
    // cleared to an empty string once a country is picked.
    val countryCodeError = remember { mutableStateOf("Select country code.") }

    val allowedNumericChars = listOf<(Char) -> Boolean>(
        { c -> c.isDigit() }
    )
    // Seeded once from the entry's countryCodeEmptyError flag, and set to false when a country is
    // selected.
    val countryCodeErrorShown = remember {
        mutableStateOf(phoneLists[index].validationErrors.countryCodeEmptyError)
    }
    // Holds the picklist's display string, separate from selectedCountry, which holds the bare
    // code; it is seeded once from selectedCountry.
    val countryCode = remember { mutableStateOf(selectedCountry.value) }

    // The key is a list of both values; list equality restarts the effect only when one of them
    // changes.
    LaunchedEffect(listOf(isDeviceTypeLandline.value, isPhoneDetailsVisible)) {
        // The view model takes the phone type and receptionist choice as strings,
        // "landline"/"mobile" and "yes"/"no".
        val updatedPhoneType = if (isDeviceTypeLandline.value) "landline" else "mobile"
        val receptionistAvailable = if (isPhoneDetailsVisible) "yes" else "no"
        phoneList?.let {
            viewModel.updatePhoneTypeAndReceptionist(
                index = index,
                isPhoneTypeLandLine = updatedPhoneType,
                isReceptionistSelected = receptionistAvailable,
                phone = it
            )
        }
    }

    // Each change to the phone text restarts this effect and sends the new value for this index.
    LaunchedEffect(phoneNumberState.value) {
        viewModel.updatePhoneNumber(index, phoneNumberState.value)
    }

    // A city code applies only to countries outside the "+1" region
    val isCityCode = remember {
        // Recomputed whenever selectedCountry changes: "44" gives true, while "1", "+1" and an
        // empty string give false.
        derivedStateOf {
            !(listOf("1", "+1").contains(selectedCountry.value)
            ) && selectedCountry.value.isNotEmpty()
        }
    }

    // Both checks run on every recomposition and pass isCityCode so validateInput can tell the
    // regions apart; the errorType string selects the field being checked.
    val extensionError = isFieldError(index, extension, isCityCode, "extension", viewModel)
    val phoneError = isFieldError(index, phoneNumberState, isCityCode, "phone", viewModel)
    // The phone error also shows when the entry already carries phoneNumberError, even if
    // validation just passed.
    val showPhoneError = phoneError || phoneList?.validationErrors?.phoneNumberError == true

    // Any change among these five values sends all of them together, with the country code's
    // leading "+" removed.
    LaunchedEffect(listOf(extension.value, preExtension.value, postExtension.value,
        cityCode.value, selectedCountry.value)) {
        // Looks up the index again when the effect runs instead of reusing the index captured
        // above.
        viewModel.updatePhoneDetails(viewModel.phoneList.indexOf(phoneList),
            selectedCountry.value.removePrefix("+"),
            cityCode.value,extension.value,preExtension.value,postExtension.value )
    }

    Column(modifier) {
        // The optional header slot gets the theme's primary text colour and a 17sp semibold style
        // for any Text inside it.
        if (onCountryCodeSelected != null) {
            CompositionLocalProvider(
                LocalContentColor provides LocalThemeManager.current.themeState().value.colors.text.primary,
                LocalTextStyle provides TextStyle(
                    color = LocalThemeManager.current.themeState().value.colors.text.primary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 22.sp
                ),
                content = onCountryCodeSelected
            )
            Spacer(modifier = Modifier.height(8.dp))
        }

        // Composables inside that read LocalTestTagPrefix get a per-entry prefix; index 0 gives
        // "phonenumber1_country_code_".
        CompositionLocalProvider(LocalTestTagPrefix provides buildTestTag(index, "country_code_")) {
            // With no country list the options are empty, the placeholder is blank and the
            // picklist is disabled.
            val options = countryCodes?.map { it.toDisplayString() } ?: emptyList()
            // On selection the display string is matched back to its CountryCodes entry, and the
            // code without "+" is stored in both selectedCountry and the entry; no match stores
            // "". The phone and city code errors and the country code message are then cleared.
            PicklistField(
                Modifier,
                options,
                countryCode,
                if (countryCodes == null) "" else "Select country code",
                isEnabled && countryCodes != null,
                isReadOnly,
                label = { CountryCodeLabel(index).render() },
                supportingText = { CountryCodeError(phoneLists, index, countryCodeError).render() },
                onValueChange = { selected ->
                    val previousCountryCode = selectedCountry.value
                    countryCode.value = selected
                    selectedCountry.value = countryCodes
                        ?.firstOrNull { it.toDisplayString() == selected }
                        ?.countryCode
                        ?.removePrefix("+")
                        ?: ""
                    phoneList?.countryCode = selectedCountry.value
                    // Moving into or out of the "+1" region invalidates the entered phone number
                    if (listOf("1", "+1").contains(previousCountryCode)
                        != listOf("1", "+1").contains(selectedCountry.value)
                    ) {
                        // Runs only when the selection crosses the "+1" boundary: "1" to "44"
                        // clears the number, while "44" to "33" keeps it.
                        phoneNumberState.value = ""
                    }
                    phoneList?.validationErrors?.phoneNumberError = false
                    phoneList?.validationErrors?.cityCodeError = false
                    countryCodeErrorShown.value = false
                    countryCodeError.value = ""
                },
                isError = phoneLists[index].validationErrors.countryCodeError
            )
        }

        // The city code field appears only outside the "+1" region, with up to 6 digits and no
        // counter because suffix is null.
        if (isCityCode.value) {
            NumericFieldProfile(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp)
                    .testTag(buildTestTag(index, "city_code")),
                readOnly = isReadOnly,
                enabled = isEnabled,
                valueState = cityCode,
                maxLength = 6,
                label = {
                    Text(
                        "City code (optional) ",
                        Modifier.testTag(buildTestTag(index, "city_code_label"))
                    )
                },
                suffix = null,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Next
                )
            )
        }

        // In the "+1" region, or with no country selected, the number is limited to 10 digits and
        // shown with DashedVisualTransformation; otherwise it allows 15 digits with no formatting.
        NumericFieldProfile(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp)
                .testTag(buildTestTag(index, "phone")),
            readOnly = isReadOnly,
            enabled = isEnabled,
            valueState = phoneNumberState,
            maxLength = if (!isCityCode.value) 10 else 15,
            label = {
                Text("Phone", Modifier.testTag(buildTestTag(index, "phone_label")))
            },
            isError = showPhoneError,
            supportingText = {
                if (showPhoneError) {
                    // Picks the message with the same region test that isCityCode uses.
                    SupportingTextError(
                        errorMessage = if (!listOf("1", "+1").contains(selectedCountry.value)
                            && selectedCountry.value.isNotEmpty()
                        ) {
                            "Enter a valid phone number with 3-15 digits."
                        } else {
                            "Enter a valid phone number in xxx-xxx-xxxx format."
                        },
                        testTag = buildTestTag(index, "phone_error"),
                        iconDescription = "phone error"
                    )
                }
            },
            suffix = null,
            allowedChars = allowedNumericChars,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Phone,
                imeAction = ImeAction.Next
            ),
            visualTransformation = if (!isCityCode.value) DashedVisualTransformation() else VisualTransformation.None
        )

        // Used by the before and after extension fields, which also accept * and #.
        fun isPhoneChar(c: Char) = c.isDigit() || c == '*' || c == '#'

        // The three extension fields exist only while the device type is landline.
        if (isDeviceTypeLandline.value) {
            NumericFieldProfile(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp)
                    .testTag(buildTestTag(index, "extension")),
                readOnly = isReadOnly,
                enabled = isEnabled,
                valueState = extension,
                maxLength = 7,
                label = {
                    Text(
                        "Extension (optional)",
                        Modifier.testTag(buildTestTag(index, "extension_label"))
                    )
                },
                isError = extensionError,
                supportingText = {
                    if (extensionError) {
                        // Shows the validation error in place of the "up to 7 numbers" hint.
                        SupportingTextError(
                            errorMessage = "Enter extension",
                            testTag = buildTestTag(index, "extension_error"),
                            iconDescription = "extension error"
                        )
                    } else {
                        // Hint text shown while the extension has no error.
                        Text("Enter up to 7 numbers.")
                    }
                },
                suffix = null,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Next
                )
            )

            // Accepts digits, * and #, up to 7 characters, with no validation error of its own.
            NumericFieldProfile(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp)
                    .testTag(buildTestTag(index, "pre_extension")),
                readOnly = isReadOnly,
                enabled = isEnabled,
                valueState = preExtension,
                maxLength = 7,
                label = {
                    Text(
                        "Before extension (optional)",
                        Modifier.testTag(buildTestTag(index, "pre_extension_label"))
                    )
                },
                supportingText = {
                    Text("Enter up to 7 numbers.Use * and # for number sequences.")
                },
                suffix = null,
                allowedChars = listOf<(Char) -> Boolean>({ isPhoneChar(it) }),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Phone,
                    imeAction = ImeAction.Next
                )
            )

            // Same rules as the before-extension field, bound to postExtension.
            NumericFieldProfile(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp)
                    .testTag(buildTestTag(index, "post_extension")),
                readOnly = isReadOnly,
                enabled = isEnabled,
                valueState = postExtension,
                maxLength = 7,
                label = {
                    Text(
                        "After extension (optional)",
                        Modifier.testTag(buildTestTag(index, "post_extension_label"))
                    )
                },
                supportingText = {
                    Text("Enter up to 7 numbers.Use * and # for number sequences.")
                },
                suffix = null,
                allowedChars = listOf<(Char) -> Boolean>({ isPhoneChar(it) }),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Phone,
                    imeAction = ImeAction.Next
                )
            )
        }
    }
    }

/**
 * Shows an error icon followed by an error message, each with its own test tag.
 */
@Composable
fun SupportingTextError(
    modifier: Modifier = Modifier,
    errorMessage: String,
    testTag: String,
    iconDescription: String? = "error icon"
) {
    // Icon and message carry separate tags built from testTag; "phonenumber1_phone_error" gives
    // "phonenumber1_phone_error_icon" and "phonenumber1_phone_error_message".
    Row(modifier = modifier) {
        Icon(
            painter = painterResource(id = com.gallazo.vanmo.corelibrary.R.drawable.messaging_error),
            contentDescription = iconDescription,
            modifier = Modifier
                .testTag("${testTag}_icon")
                .padding(end = 4.dp) // Add some padding between icon and text
        )
        Text(
            text = errorMessage,
            modifier = Modifier.testTag("${testTag}_message") // Assign test tag to the text message
        )
    }
}

/**
 * The tag number is one-based: index 0 with "phone" gives "phonenumber1_phone".
 */
fun buildTestTag(index: Int, tagType: String): String {
    return "phonenumber${index + 1}_$tagType"
}

/**
 * Runs during composition and returns the view model's verdict for one field.
 */
@Composable
private fun isFieldError(
    index: Int,
    fieldState: MutableState<String>,
    errorState: State<Boolean>,
    errorType: String,
    viewModel: EditPhoneNumberViewModel
): Boolean {
        // A negative index returns false without calling the view model.
        return if (index >= 0) viewModel.validateInput(index, fieldState, errorType, errorState) else false
}
