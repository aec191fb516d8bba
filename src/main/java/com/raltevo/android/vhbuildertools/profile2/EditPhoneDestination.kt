package com.raltevo.android.vhbuildertools.profile2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.gallazo.vanmo.profileandsettings.data.CountryCodes
import com.raltevo.android.vhbuildertools.editphone.EditPhoneNumberViewModel
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.PrimaryButton
import com.raltevo.android.vhbuildertools.navigation.wizardScreen
import com.raltevo.android.vhbuildertools.phonenumber.PhoneNumberInputFields
import com.raltevo.android.vhbuildertools.profile.PhoneList

/** The phone numbers' edit: one set of fields a phone, then Save, which validates and saves. */
class EditPhoneDestination : ComposableDestination {
    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val viewModel: EditPhoneNumberViewModel = hiltViewModel()
        val countryCodes by viewModel.countryCodes.collectAsState()
        val saveError by viewModel.saveError.collectAsState()
        val inUse by viewModel.phonesNumberInUse.collectAsState()
        LaunchedEffect(Unit) { viewModel.startUpFetches() }
        wizardScreen(appBarTitle = "Edit phone numbers", onBackClick = { viewModel.cancelEdit() }, onCloseClick = { viewModel.cancelEdit() }) { padding ->
            Column(Modifier.padding(padding).padding(16.dp).verticalScroll(rememberScrollState())) {
                viewModel.phoneList.forEach { phone -> key(phone.phoneOrder) { PhoneEntry(phone, countryCodes) } }
                if (inUse) Text("The phone number you entered is already in use; enter a different number.", Modifier.testTag("edit_phone_in_use"))
                if (saveError) Text("Changes have not been saved. Please try again.", Modifier.testTag("edit_phone_save_error"))
                PrimaryButton("Save", "edit_phone_save", modifier = Modifier.fillMaxWidth()) {
                    if (viewModel.validateAllPhones()) viewModel.validateProfile(viewModel.profileData.value?.email ?: "", "Phone")
                }
            }
        }
    }

    companion object : NavDestinationRoute {
        override val route: String = "EditPhoneScreen"
    }
}

@Composable
private fun PhoneEntry(phone: PhoneList, countryCodes: List<CountryCodes>) {
    val number = remember { mutableStateOf(phone.phoneNumber) }
    val landline = remember { mutableStateOf(phone.phoneType.equals("landline", ignoreCase = true)) }
    val extension = remember { mutableStateOf(phone.extension ?: "") }
    val preExtension = remember { mutableStateOf(phone.preExtension ?: "") }
    val postExtension = remember { mutableStateOf(phone.postExtension ?: "") }
    val country = remember { mutableStateOf(phone.countryCode) }
    val cityCode = remember { mutableStateOf(phone.cityCode ?: "") }
    PhoneNumberInputFields(
        Modifier.fillMaxWidth(),
        countryCodes = countryCodes,
        phoneNumberState = number,
        isDeviceTypeLandline = landline,
        phoneList = phone,
        isPhoneDetailsVisible = phone.receptionist.equals("yes", ignoreCase = true),
        extension = extension,
        preExtension = preExtension,
        postExtension = postExtension,
        selectedCountry = country,
        cityCode = cityCode
    )
}
