package com.raltevo.android.vhbuildertools.profile2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.gallazo.library.stepup.StepUpResult
import com.raltevo.android.vhbuildertools.editphone.ProfileSettingsViewModel
import com.raltevo.android.vhbuildertools.editphone.ServiceRequestViewModel
import com.raltevo.android.vhbuildertools.inputs.EmailField
import com.raltevo.android.vhbuildertools.navigation.AlertBanner
import com.raltevo.android.vhbuildertools.navigation.NavViewModel
import com.raltevo.android.vhbuildertools.navigation.PrimaryButton
import com.raltevo.android.vhbuildertools.navigation.TertiaryButton
import com.raltevo.android.vhbuildertools.navigation.formScreen
import com.raltevo.android.vhbuildertools.navigation.wizardScreen

/** The masked profile: name, e-mail, phones and fax, with the portal's edit page behind "Edit profile". */
@Composable
fun ProfileDetailsScreen() {
    val viewModel: ProfileSettingsViewModel = hiltViewModel()
    val details by viewModel.profileDetails.collectAsState()
    LaunchedEffect(Unit) { viewModel.loadProfile() }
    formScreen("Profile details", "ProfileDetailsScreen", showBackButton = true, onBackClick = { viewModel.isUserSessionActive() }) { padding ->
        ProfileLoader(enabled = details == null) {
            Column(Modifier.padding(padding).padding(16.dp).verticalScroll(rememberScrollState())) {
                ContactLines(viewModel)
                Text(viewModel.formatProfileDetails(details), Modifier.testTag("profile_fax"))
                TertiaryButton("Edit profile", "profile_edit", modifier = Modifier) { viewModel.onEditProfileClicked() }
            }
        }
    }
}

@Composable
private fun ContactLines(viewModel: ProfileSettingsViewModel) {
    val details by viewModel.profileDetails.collectAsState()
    details?.let { profile ->
        Text(profile.name, Modifier.testTag("profile_name"))
        Text(profile.email, Modifier.testTag("profile_email"))
        profile.phoneList.forEach { phone ->
            Text(viewModel.formatPhone(phone), Modifier.testTag("profile_phone_${phone.phoneOrder}"))
        }
    }
}

/** Contact information with its edit links; status and screenName tell how the last edit ended. */
@Composable
fun ContactInformationContent(be: NavBackStackEntry) {
    val viewModel: ProfileSettingsViewModel = hiltViewModel()
    val status = be.arguments?.getString("status") ?: "None"
    val screenName = be.arguments?.getString("screenName") ?: ""
    LaunchedEffect(Unit) { viewModel.loadProfile() }
    formScreen("Contact information", "ContactInformationScreen", showBackButton = true, onBackClick = { viewModel.isUserSessionActive() }) { padding ->
        Column(Modifier.padding(padding).padding(16.dp).verticalScroll(rememberScrollState())) {
            val result = when (status) {
                "Success" -> StepUpResult.Success("")
                "Cancelled" -> StepUpResult.Cancelled
                else -> null
            }
            if (result != null) {
                AlertBanner(
                    viewModel.getVerificationBannerType(result),
                    message = AnnotatedString(viewModel.getUpdateMessage(result, screenName)),
                    inlineContent = emptyMap(),
                    isDismissible = true,
                    testTag = "contact_update_banner",
                    showIcon = true
                )
            }
            ContactLines(viewModel)
            TertiaryButton("Edit email", "contact_edit_email", modifier = Modifier) { viewModel.navigate(ProfileNavDef.EditEmail) }
            TertiaryButton("Edit phone numbers", "contact_edit_phone", modifier = Modifier) { viewModel.navigate(ProfileNavDef.EditPhone) }
        }
    }
}

/** The e-mail edit: the address twice; a mismatch or an invalid address keeps Save from going on. */
@Composable
fun EditEmailContent(be: NavBackStackEntry) {
    val viewModel: ProfileSettingsViewModel = hiltViewModel()
    val email = remember { mutableStateOf(be.arguments?.getString("email") ?: "") }
    val reEnter = remember { mutableStateOf("") }
    val mismatch by viewModel.emailMismatch.collectAsState()
    wizardScreen(appBarTitle = "Edit email", onBackClick = { viewModel.isUserSessionActive() }, onCloseClick = {}) { padding ->
        Column(Modifier.padding(padding).padding(16.dp)) {
            EmailField(Modifier.fillMaxWidth().testTag("edit_email"), valueState = email, label = { Text("Email") })
            EmailField(Modifier.fillMaxWidth().testTag("edit_email_reenter"), valueState = reEnter, label = { Text("Re-enter email") })
            if (mismatch) Text("Email addresses don't match.", Modifier.testTag("edit_email_mismatch"))
            PrimaryButton("Save", "edit_email_save", modifier = Modifier.fillMaxWidth()) {
                viewModel.onEmailChanged(email.value)
                if (!viewModel.onReEnterEmailChanged(reEnter.value)) viewModel.markEmailMismatch()
            }
        }
    }
}

/** The support landing: its introduction and the way to a service request. */
@Composable
fun SupportScreen() {
    val viewModel: ProfileSettingsViewModel = hiltViewModel()
    val navViewModel: NavViewModel = hiltViewModel()
    formScreen("Support", "SupportScreen", showBackButton = true, onBackClick = { viewModel.isUserSessionActive() }) { padding ->
        LazyColumn(Modifier.padding(padding).fillMaxSize()) {
            item(content = SupportComposables.supportInfoContent)
            item {
                TertiaryButton("Send a service request", "support_service_request", modifier = Modifier.padding(16.dp)) {
                    navViewModel.openLink(ServiceRequestScreen.route, "Service request")
                }
            }
        }
    }
}

@Composable
fun SupportDescription(text: String) {
    Text(text, Modifier.padding(16.dp).testTag("support_description"))
}

/** The service request form: service, support type and description, then Submit. */
@Composable
fun ServiceRequestContent() {
    val viewModel: ServiceRequestViewModel = hiltViewModel()
    val message = remember { mutableStateOf("") }
    val messageError by viewModel.messageErrorState.collectAsState()
    val serviceError by viewModel.phoneErrorState.collectAsState()
    LaunchedEffect(Unit) { viewModel.fetchEmailUsDetails() }
    wizardScreen(appBarTitle = "Service request", onBackClick = { viewModel.navigateBack() }, onCloseClick = { viewModel.onCloseClicked() }) { padding ->
        Column(Modifier.padding(padding).padding(16.dp).verticalScroll(rememberScrollState())) {
            ServiceRequestComposables.serviceLabelContent()
            viewModel.getServiceNames().forEach { service ->
                TertiaryButton(service, "serviceRequest_service_$service", modifier = Modifier) { viewModel.onServiceSelected(service) }
            }
            if (serviceError) Text("Select a service.", Modifier.testTag("serviceRequest_serviceError"))
            ServiceRequestComposables.descriptionContent()
            androidx.compose.material3.OutlinedTextField(
                value = message.value,
                onValueChange = { message.value = it; viewModel.setMessage(it) },
                modifier = Modifier.fillMaxWidth().testTag("serviceRequest_description")
            )
            if (messageError) Text("Enter a description.", Modifier.testTag("serviceRequest_descriptionError"))
            PrimaryButton("Submit", "serviceRequest_submit", modifier = Modifier.fillMaxWidth()) { viewModel.submitServiceRequest() }
        }
    }
}
