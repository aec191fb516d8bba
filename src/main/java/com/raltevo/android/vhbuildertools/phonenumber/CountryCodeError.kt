package com.raltevo.android.vhbuildertools.phonenumber

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.raltevo.android.vhbuildertools.profile.PhoneList

/**
 * Helper class to render the country code error message.
 *
 * @param phoneList The list of `PhoneList` objects.
 * @param index The index of the phone number in the list.
 * @param countryCodeErrorMessage The state containing the country code error message.
 */
class CountryCodeError(
    private val phoneList: SnapshotStateList<PhoneList>,
    private val index: Int,
    private val countryCodeErrorMessage: MutableState<String>,
) {
    /**
     * Renders the country code error message.
     */
    @Composable
    fun render() {
        // Check for country code error using getValidationErrors() directly
        if (phoneList[index].validationErrors.countryCodeError) {
            // index must be valid for phoneList, and the caller returns early when it is not.
            // Nothing renders unless the stored country-code error flag is set. The text always
            // comes from the caller's message state.
            SupportingTextError(
                errorMessage = countryCodeErrorMessage.value,
                testTag = buildTestTag(index, "country_code_error"),
                iconDescription = "country code error"
            )
        }
    }
}
