package com.raltevo.android.vhbuildertools.phonenumber

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/**
 * Helper class to render the country code label.
 *
 * @param index The index of the phone number in the list.
 */
class CountryCodeLabel(private val index: Int) {
    /**
     * Uses buildTestTag, so index 0 gets the tag "phonenumber1_country_code_label".
     */
    @Composable
    fun render() {
        // Render the label with test tag
        Text(text = "Country code",
            modifier = Modifier.testTag(buildTestTag(index, "country_code_label")))
    }
}
