/*
 * Shows the last step of a deposit flow. It is a navigation destination whose route carries the
 * deposit's details as query arguments, plus a Compose screen that reads them back and lays out a
 * summary. The companion object supplies the route template and the argument types, and the class
 * returns that companion as its destination. Content pulls the values from the back stack entry's
 * bundle and watches the view model's spinner and alert state. It then builds a scrolling column
 * of header, optional alert, status text, details and action buttons, with clicks handed to the
 * view model or the system back dispatcher.
 */
package com.raltevo.android.vhbuildertools.depositdetails

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.raltevo.android.vhbuildertools.destinations.NavDestinationRoute
import com.raltevo.android.vhbuildertools.destinations.ComposableDestination
import com.raltevo.android.vhbuildertools.destinations.ScreenScaffold
import com.raltevo.android.vhbuildertools.navigation.AlertBanner
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.navigation.PrimaryButton
import com.raltevo.android.vhbuildertools.navigation.ProgressSpinner
import com.raltevo.android.vhbuildertools.components.ScreenHeader
import com.raltevo.android.vhbuildertools.navigation.SecondaryButton
import com.raltevo.android.vhbuildertools.navigation.TertiaryButton
import com.raltevo.android.vhbuildertools.navigation.wizardScreen
import com.gallazo.vanmo.deposits.R
import java.net.URLDecoder
import javax.inject.Inject

/**
 * Injectable destination that holds no state of its own, so all screen data comes from the route
 * arguments and the Hilt view model.
 */
class DepositConfirmationScreen @Inject constructor() : ComposableDestination {
    /**
     * Returns the companion, so the route template and argument list below describe this screen.
     */
    override val destination = Companion

    companion object : NavDestinationRoute {
        /**
         * Each value is a query parameter whose placeholder the caller fills in. Only
         * submission_date and effective_date are URL-decoded when read, so an encoded value such
         * as a%2Fb is shown as a/b.
         */
        private const val ROUTE =
            "DepositConfirmationScreen?depositId={depositId}&approval_required={approval_required}&deposit_amount={deposit_amount}" +
                "&deposit_name={deposit_name}&account_deposited_to={account_deposited_to}&submission_date={submission_date}" +
                "&effective_date={effective_date}&confirmation_number={confirmation_number}"
        override val route = ROUTE

        /**
         * Declares types for the route placeholders. approval_required is parsed as a Boolean, and
         * only effective_date and confirmation_number are marked nullable.
         */
        private val navArguments = listOf(
            navArgument("approval_required") { type = NavType.BoolType },
            navArgument("deposit_amount") { type = NavType.StringType },
            navArgument("deposit_name") { type = NavType.StringType },
            navArgument("account_deposited_to") { type = NavType.StringType },
            navArgument("submission_date") { type = NavType.StringType },
            navArgument("effective_date") { type = NavType.StringType; nullable = true },
            navArgument("confirmation_number") { type = NavType.StringType; nullable = true }
        )
        override val arguments = navArguments
    }

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val viewModel: DepositConfirmationViewModel = hiltViewModel()

        // Throws if the entry was created without an argument bundle.
        val bundle = be.arguments!!
        // Bundle.getString with a default returns that default for a missing key or a null value,
        // so both dates are empty strings rather than null before decoding.
        val submissionDate = URLDecoder.decode(bundle.getString("submission_date", ""), "UTF-8")
        val effectiveDate = URLDecoder.decode(bundle.getString("effective_date", ""), "UTF-8")
        val depositAmount = bundle.getString("deposit_amount", "")
        val depositName = bundle.getString("deposit_name", "")
        val accountDeposited = bundle.getString("account_deposited_to", "")
        // A missing approval_required reads as false.
        val isApprovalRequired = bundle.getBoolean("approval_required")
        // Read without a default, so this stays null when no confirmation number was passed. That
        // null hides both the confirmation line and the PDF button below.
        val confirmationNumber = bundle.getString("confirmation_number")

        // Collecting the view model's flows as state makes the screen recompose whenever the
        // spinner flag or the alert changes.
        val bannerVisible by viewModel.bannerVisible.collectAsState()
        val alert by viewModel.alert.collectAsState()

        // Re-read the dimension whenever the context changes
        val gutterPadding = key(LocalContext.current) {
            dimensionResource(R.dimen.gutter_padding)
        }

        // Drawn ahead of the scaffold for as long as the view model's bannerVisible flag is true.
        if (bannerVisible) { ProgressSpinner() }

        ScreenScaffold(be) {
            // Every test tag below is built by appending to this prefix, so the image tag, for
            // example, becomes Deposits_Confirmation_successimage.
            CompositionLocalProvider(LocalTestTagPrefix provides "Deposits_Confirmation_") {
                // The back and close icons are hidden and their handlers are empty, so the buttons
                // at the bottom of the column are the screen's own ways out.
                wizardScreen(
                    appBarTitle = "Confirmation",
                    subtitle = "Deposits_Confirmation",
                    onBackClick = {},
                    onCloseClick = {},
                    showBackButton = false,
                    showCloseButton = false,
                ) { paddingValues ->
                    Column(
                        modifier = Modifier
                            .padding(paddingValues)
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState()),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        ScreenHeader()

                        // The alert pairs a banner type with its body text. When no alert is set,
                        // nothing is drawn here and no top padding is added.
                        alert?.let { alertPair ->
                            Box(modifier = Modifier
                                .padding(top = 8.dp)
                                .padding(horizontal = gutterPadding)
                            ) {
                                AlertBanner(
                                    type = alertPair.first,
                                    body = alertPair.second,
                                    brandFeedbackTestId = LocalTestTagPrefix.current + "feedbackMessage",
                                    onDismiss = viewModel::onBannerDismissed
                                )
                            }
                        }

                        // Decorative image; the null content description keeps it out of
                        // accessibility announcements.
                        Image(
                            painter = painterResource(id = R.drawable.confirmation_icon),
                            contentDescription = null,
                            modifier = Modifier
                                .testTag(LocalTestTagPrefix.current + "successimage")
                                .padding(16.dp)
                        )

                        // Picks the wording from the route flag and the view model's approval
                        // state. An approved deposit gets the submitted-and-approved text whatever
                        // the flag says, while approval_required=true with isApproved() false
                        // gives the for-approval text.
                        val submissionText = when {
                            !isApprovalRequired && !viewModel.isApproved() -> "You submitted your deposit on"
                            isApprovalRequired && !viewModel.isApproved() -> "You submitted your deposit for approval on"
                            else -> "You submitted and approved your deposit on"
                        }
                        Text(
                            text = "$submissionText $submissionDate",
                            modifier = Modifier
                                .padding(horizontal = gutterPadding)
                                .testTag(LocalTestTagPrefix.current + "successmessage"),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            lineHeight = 20.sp,
                        )

                        // Fixed gap before the optional confirmation line; it stays even when that
                        // line is absent.
                        Spacer(Modifier.height(16.dp))

                        confirmationNumber?.let {
                            Text(
                                text = "Confirmation #: $it",
                                modifier = Modifier
                                    .padding(horizontal = gutterPadding)
                                    .testTag(LocalTestTagPrefix.current + "confirmationnumber"),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center,
                                lineHeight = 20.sp,
                            )
                        }

                        Spacer(Modifier.height(32.dp))
                        Divider()
                        Spacer(Modifier.height(8.dp))

                        Box(Modifier.padding(horizontal = gutterPadding)) {
                            // Falls back to the submission date when effective_date was absent or
                            // null, because the read above turned those cases into an empty
                            // string. A value of only spaces also falls back.
                            val dateToDisplay = effectiveDate.ifBlank { submissionDate }
                            // These non-null assertions rest on the empty-string defaults used
                            // when the three values were read.
                            ConfirmationDetails(
                                depositedAccount = accountDeposited!!,
                                depositReferenceName = depositName!!,
                                depositAmount = depositAmount!!,
                                date = dateToDisplay,
                            )
                        }

                        Spacer(Modifier.height(8.dp))
                        Divider()
                        Spacer(Modifier.height(34.dp))

                        // Uses the same null check as the confirmation line, so the PDF download
                        // is offered only when a confirmation number exists.
                        if (confirmationNumber != null) {
                            val downloadPdfButtonText = buildAnnotatedString {
                                // This placeholder key must match the key in the map below for the
                                // icon to be drawn in the text.
                                appendInlineContent("[download_icon]")
                                append(" Deposit confirmation PDF")
                            }
                            val map = mapOf(
                                "[download_icon]" to InlineTextContent(
                                    Placeholder(24.sp, 24.sp, PlaceholderVerticalAlign.Center)
                                ) {
                                    Icon(
                                        painter = painterResource(id = R.drawable.download_icon),
                                        contentDescription = null
                                    )
                                }
                            )

                            TertiaryButton(
                                text = downloadPdfButtonText,
                                inlineContent = map,
                                testTag = LocalTestTagPrefix.current + "downloadpdfbutton",
                                modifier = Modifier,
                                onClick = viewModel::onPdfClicked
                            )
                        }

                        Spacer(Modifier.weight(1f))

                        // The create-another button and its 16dp top spacer appear only when the
                        // view model allows it.
                        if (viewModel.canCreateAnother()) {
                            val createAnotherDepositButtonText = "Create another deposit"
                            Spacer(Modifier.height(16.dp))
                            Box(Modifier.padding(horizontal = gutterPadding)) {
                                // With the width cap, the button fills the padded row up to 343dp
                                // and no wider, so a row 400dp wide still gets a 343dp button.
                                PrimaryButton(
                                    label = createAnotherDepositButtonText,
                                    testTag = LocalTestTagPrefix.current + "createanotherdepositbutton",
                                    modifier = Modifier
                                        .widthIn(max = 343.dp)
                                        .fillMaxWidth(),
                                    onClick = viewModel::onCreateAnotherDepositClicked
                                )
                            }
                        }

                        Spacer(Modifier.height(16.dp))
                        // Closing hands the screen back through the system back dispatcher
                        val backDispatcherOwner = LocalOnBackPressedDispatcherOwner.current
                        // If no back dispatcher owner is provided, the ?. chain skips the call and
                        // Close does nothing.
                        Box(Modifier.padding(horizontal = gutterPadding)) {
                            val closeButtonText = "Close"
                            SecondaryButton(
                                label = closeButtonText,
                                testTag = LocalTestTagPrefix.current + "closebutton",
                                modifier = Modifier
                                    .widthIn(max = 343.dp)
                                    .fillMaxWidth(),
                                onClick = { backDispatcherOwner?.onBackPressedDispatcher?.onBackPressed() }
                            )
                        }
                        // Bottom margin below the Close button, so the column does not end flush
                        // with the last control.
                        Spacer(Modifier.height(16.dp))
                    }
                }
            }
        }
    }
}
