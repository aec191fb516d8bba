/*
 * Shows the final confirmation page of a service request, reading an optional case_id from the
 * navigation arguments and a ServiceRequestViewModel obtained through Hilt. While the view model's
 * progress delegate reports loading, ProfileLoader is enabled and the confirmation body is not
 * composed. Once loading ends, the wizard page renders an icon, a heading and a message, each
 * chosen by whether a case id is present. Both the system back gesture and the Close button call
 * vm.navigateBack().
 */
package com.raltevo.android.vhbuildertools.profile2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.compose.material3.Text
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.navigation.LocalProgressDelegate
import com.raltevo.android.vhbuildertools.navigation.PrimaryButton
import com.raltevo.android.vhbuildertools.navigation.wizardScreen
import com.raltevo.android.vhbuildertools.editphone.ServiceRequestViewModel
import com.gallazo.vanmo.profileandsettings.R
import kotlin.text.substringAfter

@Composable
fun ConfirmationScreen(be: NavBackStackEntry) {
    // The back stack entry must carry an arguments bundle, or the !! throws.
    val bundle = be.arguments!!
    // A missing case_id becomes the empty string, which later selects the "Request Submitted"
    // wording.
    var caseId = bundle.getString("case_id", "")
    val vm = hiltViewModel<ServiceRequestViewModel>()

    // Despite its name, this flag mirrors the progress delegate's isLoading state, so it is true
    // while loading and hides the page body below.
    val isSubmitted by vm.progressDelegate.isLoading.collectAsState()
    // Routes system back to the view model, the same action as the Close button.
    BackHandler(
        onBack = {
            vm.navigateBack()
        }
    )
    // Exposes this view model's progress delegate to the composables below through
    // LocalProgressDelegate.
    CompositionLocalProvider(LocalProgressDelegate provides vm.progressDelegate) {
        ProfileLoader(
            enabled = isSubmitted,
        ) {
            if (!isSubmitted) {
                // Both app-bar callbacks are empty and the close button is hidden. Leaving this
                // page therefore goes through the Close button or the system back handler above.
                wizardScreen(
                    appBarTitle = "Confirmation",
                    onBackClick = {},
                    onCloseClick = {},
                    showCloseButton = false
                ) {
                    Column(
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Only the part after '=' is shown as the case id
                        caseId = caseId.substringAfter('=')
                        // mergeDescendants turns the icon and both texts into one accessibility
                        // node, so they are read together.
                        Column(
                            modifier = Modifier
                                .semantics(mergeDescendants = true) {},

                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = painterResource(R.drawable.confirmation_icon),
                                contentDescription = "success",
                                modifier = Modifier.testTag("confirmation_icon").padding(top = 13.dp)
                            )
                            // A caseId of "ref=12345" becomes "12345" and selects "Case Created."
                            // A value without '=' is kept whole, because substringAfter returns
                            // the original string when the delimiter is absent. An empty caseId
                            // selects "Request Submitted".
                            val successText =
                                if (!caseId.isNullOrEmpty()) "Case Created." else "Request Submitted"
                            Text(
                                text = successText,
                                modifier = Modifier.padding(top = 24.dp)
                                    .testTag("confirmation_submitted"),
                                fontWeight = FontWeight.Bold,
                                fontSize = 15.sp,
                                lineHeight = 20.sp,
                                textAlign = TextAlign.Center
                            )
                            // Only the case-id variant embeds the id. The other message says the
                            // id will arrive by email.
                            val subText = if (!caseId.isNullOrEmpty())
                                "Your case has been created. We'll contact you within one business day. Refer to Case ID $caseId." else
                                "We've received your support request. We'll email your Case ID and contact you within one business day."
                            Text(
                                text = subText,
                                modifier = Modifier.padding(top = 16.dp).testTag("confirmation_message")
                                    .widthIn(max = 343.dp),
                                fontWeight = FontWeight.Normal,
                                fontSize = 15.sp,
                                lineHeight = 20.sp,
                                textAlign = TextAlign.Center
                            )
                        }
                        // The weighted spacer takes the Column's leftover height, so the Close
                        // button follows it at the bottom.
                        Spacer(modifier = Modifier.weight(1f))
                        // Capped at the same 343dp width as the message text; clicking navigates
                        // back like the system back gesture.
                        PrimaryButton(
                            "Close",
                            "confirmation_close",
                            modifier = Modifier.align(Alignment.CenterHorizontally).padding(bottom = 9.dp)
                                .widthIn(max = 343.dp).fillMaxWidth().focusable(),
                            onClick = { vm.navigateBack() }
                        )
                    }
                }
            }
        }
    }
}
