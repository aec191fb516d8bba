/*
 * Renders a passcode entry form as a navigation destination, taking all of its state from a
 * Hilt-provided view model and sending user actions back to it. The screen collects several flows:
 * the input, the error flag and text, two dialog flags and loading. It recomposes as they change,
 * and shows a sign-off dialog and a need-help bottom sheet only while their flags are true. The
 * system back gesture and the close icon both open the same cancel dialog. The keyboard action and
 * the Verify button both clear focus and then call validatePasscode. The companion object defines
 * the route template, with a flowId and a setupPinComplete flag, and builds concrete routes from
 * those values.
 */
package com.gallazo.authentication.nativetokenvalidation.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.raltevo.android.vhbuildertools.destinations.ComposableDestination
import com.raltevo.android.vhbuildertools.destinations.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.AlertBanner
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.navigation.ConfirmationDialog
import com.raltevo.android.vhbuildertools.navigation.LocalScreenId
import com.raltevo.android.vhbuildertools.navigation.passwordEditText
import com.raltevo.android.vhbuildertools.navigation.ProgressSpinner
import com.raltevo.android.vhbuildertools.navigation.AppBottomSheet
import com.raltevo.android.vhbuildertools.navigation.primaryButton
import com.raltevo.android.vhbuildertools.navigation.standardHeader
import com.raltevo.android.vhbuildertools.navigation.tertiaryButton
import com.raltevo.android.vhbuildertools.navigation.wizardScreen
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.gallazo.vanmo.authentication.R

/**
 * TokenValidationScreen - Passcode entry screen for Token Validation.
 */
class TokenValidationScreen : ComposableDestination {

    /**
     * Points at the companion object, so the route and argument list that navigation uses are the
     * ones defined at the bottom of this class.
     */
    override val destination: TokenValidationRoute = TokenValidationRoute

    @Composable
    override fun Content(be: NavBackStackEntry) {
        // --- HILT INTEGRATION START ---
        val viewModel = hiltViewModel<TokenValidationViewModel>()
        // --- HILT INTEGRATION END ---

        // Re-resolved whenever the configuration changes
        val horizontalGutter = key(LocalConfiguration.current) { dimensionResource(R.dimen.horizontal_gutter) }
        // Uses the same configuration key as the gutter, so the Verify button's vertical padding
        // is also re-read after a configuration change.
        val tokenValPadding = key(LocalConfiguration.current) { dimensionResource(R.dimen.tokenVal_bottom_padding) }

        // Collect state from ViewModel
        val passcodeInput by viewModel.passcodeInputFlow.collectAsState()
        // The error flag and the error text come from separate flows. isError sets the field's
        // error state, and passcodeErrorText supplies the message shown with it.
        val showError by viewModel.showError.collectAsState()
        val passcodeErrorText by viewModel.errorMessageFlow.collectAsState()
        val showCancelDialog by viewModel.showCancelDialog.collectAsState()
        val showExitDialog by viewModel.showExitDialog.collectAsState()
        val isLoading by viewModel.loading.collectAsState()
        // Read directly from the view model rather than collected from a flow like the values
        // above. It decides whether the confirmation banner is composed.
        val isSetupPinComplete = viewModel.isSetupPinComplete
        
        // Captured once so that the keyboard action and the Verify button can both clear focus
        // before validation starts.
        val focusManager = LocalFocusManager.current

        // Sign Off Dialog
        if (showCancelDialog) {
            // Confirming calls cancelStepUp. Dismissing only asks the view model to lower the flag
            // that keeps this dialog composed.
            ConfirmationDialog(
                title = stringResource(R.string.sign_off),
                message = stringResource(R.string.VMOB1176),
                onDismissClick = { viewModel.dismissCancelDialog() },
                onConfirmClick = { viewModel.cancelStepUp() }
            )
        }

        // Need Help Bottom Sheet
        if (showExitDialog) {
            // The sheet stays composed while showExitDialog is true, so its dismiss callback must
            // go through the view model to clear that flag.
            NeedHelpBottomSheet(onDismiss = { viewModel.dismissExitDialog() })
        }

        // Handle back press
        BackHandler {
            // Intercepts system back, so this destination is not popped directly; back opens the
            // same sign-off dialog as the close icon.
            viewModel.openCancelDialog()
        }

        // Main Screen Build
        CompositionLocalProvider(LocalScreenId provides (stringResource(R.string.screen_id_token_val) + "_")) {
            // Sets the test-tag prefix to the screen id plus an underscore. Each tag below is
            // formatted from a string resource with LocalScreenId.current as its argument. The app
            // bar's back click is an empty lambda, so only the close icon and system back lead to
            // the dialog.
            wizardScreen(
                appBarTitle = stringResource(R.string.screen_title_enter_passcode),
                onBackClick = { }, // No-op
                onCloseClick = { viewModel.openCancelDialog() },
            ) { _ ->

                // Loading Spinner overlay
                if (isLoading) {
                    // Shown while loading is true. The form below stays composed, and nothing here
                    // disables its buttons during loading.
                    ProgressSpinner()
                }

                // Main Scrollable Column Layout
                Column(
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(LocalThemeManager.current.themeState.value.colors.background.primary)
                        .padding(horizontal = horizontalGutter)
                        .verticalScroll(rememberScrollState())
                ) {

                    // Confirmation Banner for Setup PIN completion
                    if (isSetupPinComplete) {
                        Box(
                            modifier = Modifier.padding(bottom = 8.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            AlertBanner(
                                type = AlertType.CONFIRMATION,
                                message = stringResource(R.string.VMOB1222),
                                showIcon = true
                            )
                        }
                    }

                    // Build description text
                    val descriptionText = buildAnnotatedString {
                        // The parts are joined as pt1, a space, bold pt2, then pt3 with no
                        // separator, a blank line and pt4. Any spacing or punctuation between pt2
                        // and pt3 must therefore come from the pt3 string itself.
                        append(stringResource(R.string.token_val_description_pt1))
                        append(" ")
                        withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                            append(stringResource(R.string.token_val_description_pt2))
                        }
                        append(stringResource(R.string.token_val_description_pt3))
                        append("\n\n")
                        append(stringResource(R.string.token_val_description_pt4))
                    }

                    // Description Text
                    Text(
                        text = descriptionText,
                        modifier = Modifier.testTag(stringResource(R.string.test_tag_description, LocalScreenId.current)),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 22.sp
                    )

                    // Passcode Text Input Field
                    passwordEditText(
                        text = passcodeInput,
                        onChange = { newValue ->
                            viewModel.updatePasscode(newValue)
                        },
                        label = stringResource(R.string.token_val_passcode_label),
                        isError = showError,
                        errorText = passcodeErrorText,
                        hintText = stringResource(R.string.token_val_passcode_supporting_text),
                        testTag = stringResource(R.string.test_tag_passcode, LocalScreenId.current),
                        errorTestTag = stringResource(R.string.test_tag_passcode_error, LocalScreenId.current),
                        passwordControl = viewModel.visibilityToggle,
                        onKeyboardAction = {
                            focusManager.clearFocus()
                            viewModel.validatePasscode()
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp)
                    )

                    // Tertiary need-help button
                    tertiaryButton(
                        buttonText = stringResource(R.string.token_val_need_help),
                        buttonTestTag = stringResource(R.string.test_tag_needhelp, LocalScreenId.current),
                        modifier = Modifier,
                        onClick = { viewModel.openExitDialog() }
                    )

                    // Takes a weight of the remaining column height, placed between the help link
                    // and the Verify button.
                    Spacer(modifier = Modifier.weight(1f))

                    // Primary "Verify" Button
                    Box(
                        modifier = Modifier.align(Alignment.End),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Sized by applying the maximum-width cap first and then fillMaxWidth, so
                        // the button fills the row up to the dimension limit. The vertical padding
                        // is applied inside that size. The enclosing Box is aligned End, so a
                        // capped button sits at the right edge.
                        primaryButton(
                            text = stringResource(R.string.token_val_verify),
                            identifier = stringResource(R.string.test_tag_verify, LocalScreenId.current),
                            action = {
                                focusManager.clearFocus()
                                viewModel.validatePasscode()
                            },
                            modifier = Modifier
                                .sizeIn(maxWidth = dimensionResource(R.dimen.TokenValButtonMaxWidth))
                                .fillMaxWidth()
                                .padding(vertical = tokenValPadding)
                        )
                    }
                }
            }
        }
    }

    /**
     * Overrides LocalScreenId with the bottom sheet's own prefix, so the test tags inside use that
     * id instead of the main screen's. The header's close action calls onDismiss directly.
     */
    @Composable
    private fun NeedHelpBottomSheet(onDismiss: () -> Unit) {
        CompositionLocalProvider(
            LocalScreenId provides (stringResource(R.string.screen_id_token_val_need_help_bottom_sheet) + "_")
        ) {
            AppBottomSheet(onDismiss) { dismiss ->
                standardHeader(
                    title = stringResource(R.string.bottomsheet_title_need_help),
                    onClose = onDismiss
                )

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 40.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Builds pt1, a blank line and pt2 in normal weight, then a bold space
                    // followed by bold pt3.
                    val needHelpText = buildAnnotatedString {
                        append(stringResource(R.string.token_val_need_help_description_pt1))
                        append("\n\n")
                        append(stringResource(R.string.token_val_need_help_description_pt2))
                        // The bold style is left open and runs to the end of the text
                        pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
                        // Appended after the style is pushed, so this separating space is bold as
                        // well.
                        append(" ")
                        append(stringResource(R.string.token_val_need_help_description_pt3))
                    }

                    Text(
                        text = needHelpText,
                        modifier = Modifier.testTag(
                            stringResource(R.string.test_tag_needhelp_description, LocalScreenId.current)
                        ),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 22.sp
                    )
                }
            }
        }
    }

    /**
     * The companion object serves as the route object for this screen and is what destination
     * refers to.
     */
    companion object TokenValidationRoute : NavDestinationRoute {
        /**
         * Both values are query parameters, written as placeholders in braces that navigation
         * matches against the arguments declared below.
         */
        override val route: String = "TokenValidationScreen?flowId={flowId}&setupPinComplete={setupPinComplete}"
        override val arguments: List<NamedNavArgument> = listOf(
            navArgument("flowId") {
                type = NavType.StringType
                // Declared non-nullable with no default value, unlike setupPinComplete.
                nullable = false
            },
            navArgument("setupPinComplete") {
                type = NavType.BoolType
                nullable = false
                // Falls back to false when the route omits this parameter.
                defaultValue = false
            }
        )

        /**
         * Plain text replacement of the two placeholders, with flowId inserted as given. For
         * example, buildRoute("abc", true) gives
         * "TokenValidationScreen?flowId=abc&setupPinComplete=true".
         */
        fun buildRoute(flowId: String, setupPinComplete: Boolean = false): String {
            return route
                .replace("{flowId}", flowId)
                .replace("{setupPinComplete}", setupPinComplete.toString())
        }

        /**
         * Always uses the default false for setupPinComplete. For example, "xyz" gives
         * "TokenValidationScreen?flowId=xyz&setupPinComplete=false".
         */
        fun buildPopUpRoute(flowId: String): String = buildRoute(flowId)
    }
}
