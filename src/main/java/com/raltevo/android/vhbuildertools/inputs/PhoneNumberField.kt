package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.gallazo.library.components.inputs.CountryCode
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix

/**
 * A phone number typed as its digits into state, under its label. With allowedCountries (an
 * international number) its country code is picked from them first and kept in front of the
 * digits, as "+44 2071234567". The tags come from the prefix provided around it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhoneNumberField(
    modifier: Modifier,
    readOnly: Boolean = false,
    allowedCountries: List<CountryCode>? = null,
    label: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    hasTrailIcon: Boolean = trailingIcon != null,
    state: MutableState<String>,
) = Column(modifier) {
    label?.invoke()
    val prefix = LocalTestTagPrefix.current
    val country = remember { mutableStateOf(if (allowedCountries == null) "" else state.value.substringBefore(' ', "")) }
    val number = if (allowedCountries == null) state else remember { mutableStateOf(state.value.substringAfter(' ')) }
    if (allowedCountries != null) {
        PicklistField(Modifier.fillMaxWidth().testTag(prefix + "countrycodevalue"), allowedCountries.map { it.code }, country, "Country code",
            menuDisabled = readOnly, label = PhoneNumberFieldSingletons.countryCodeLabel)
        LaunchedEffect(country.value, number.value) { state.value = "${country.value} ${number.value}".trim() }
    }
    NumericField(Modifier.fillMaxWidth().testTag(prefix + "phonevalue"), readOnly, valueState = number, label = PhoneNumberFieldSingletons.phoneLabel,
        trailingIcon = trailingIcon.takeIf { hasTrailIcon })
}
