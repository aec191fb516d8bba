/*
 * Shows the step where the user types a secure validation code and sends it for checking.
 * SVEnterCode collects several flows from EnterCodeViewModel as Compose State, and the current ui
 * state picks what to show: a system error screen, a suspended-session screen or the entry form.
 * Typing, submitting, resending, going back and closing all become ViewModel calls. The close
 * control first shows a confirmation dialog whose visibility is a separate flow, so it can cover
 * any branch. NewCodeSent and TopBar are small stateless pieces that the form puts together.
 */
package com.raltevo.android.vhbuildertools.securevalidation

import android.content.res.Configuration
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.auth.AuthErrorScreen
import com.raltevo.android.vhbuildertools.auth.AuthScreen
import com.raltevo.android.vhbuildertools.auth.AuthStrings
import com.raltevo.android.vhbuildertools.navigation.editText
import com.raltevo.android.vhbuildertools.navigation.ConfirmationDialog
import com.raltevo.android.vhbuildertools.navigation.HeadingText
import com.raltevo.android.vhbuildertools.navigation.systemErrorScreen
import com.raltevo.android.vhbuildertools.components.primaryButton
import com.raltevo.android.vhbuildertools.components.secondaryButton
import com.raltevo.android.vhbuildertools.navigation.tertiaryButton
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.logging2.TrackScreenView
import com.raltevo.android.vhbuildertools.biometrics.adaptiveButtonWidth
import com.raltevo.android.vhbuildertools.biometrics.adaptiveScreenWidth
import com.gallazo.library.logging.AnalyticsScreenType
import com.gallazo.library.stepup.StepUpResult
import com.gallazo.vanmo.authentication.R
import com.gallazo.vanmo.corelibrary.R as Res

/**
 * Takes the State itself rather than its Boolean, so the value is read inside this function and a
 * change to the resend flag recomposes from here. When the flag is false it emits nothing at all,
 * so the form takes no space for the note.
 */
@Composable
@Suppress("FunctionNaming", "FunctionNaming", "FunctionNaming")
internal fun NewCodeSent(showNewCodeSent: State<Boolean>) {
    if (showNewCodeSent.value) {
        Row {
            Image(
                painter = painterResource(R.drawable.messaging_confirm),
                contentDescription = "image description",
                contentScale = ContentScale.Fit
            )
            // The 8dp start padding only spaces the text away from the confirmation image in the
            // same Row.
            Text(
                text = "Your new validation code has been sent. (Valid for 8 minutes.)",
                modifier = Modifier
                    .padding(start = 8.dp),
                color = LocalThemeManager.current.themeColorsProvider.value.colors.text.primary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * hiltViewModel() resolves the ViewModel through the current ViewModelStoreOwner, so the same
 * instance survives recomposition. All user actions below go through it.
 */
@Composable
internal fun SVEnterCode(
    viewModel: EnterCodeViewModel = hiltViewModel()
) {
    // This is nullable. When no dispatcher owner is provided, the safe calls below make the back
    // icon and "Try another method" do nothing.
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // Each collectAsState subscribes to a ViewModel flow, and every emission recomposes the code
    // that reads the matching State's value. loadingState is passed on unread to AuthScreen.
    val loadingState = viewModel.loadingFlow.collectAsState()
    val codeFieldState = viewModel.codeFieldFlow.collectAsState()
    val errorState = viewModel.errorFlow.collectAsState()
    val uiState = viewModel.uiStateFlow.collectAsState()
    val resendSentState = viewModel.resendSentFlow.collectAsState()
    val dialogVisib = viewModel.dialogVisibleFlow.collectAsState()

    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // This is true for large and xlarge screen layouts. It gives 120dp side padding (16dp on
    // phones) and the taller top gaps below.
    val isTablet = configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)

    val focusManager = LocalFocusManager.current

    // The same id is used for screen tracking and for the error log in the Failure branch, so both
    // records point to one screen.
    val analyticsScreenId = AuthStrings.screenId()

    TrackScreenView("Enter code", analyticsScreenId, AnalyticsScreenType.FullScreen)

    val screenHorizontalPadding = if (isTablet) {
        120.dp
    } else {
        16.dp
    }

    // The check sits outside AuthScreen and the uiState switch, so the dialog can appear over any
    // branch. Dismissing sets the flag back to false. Confirming calls cancelAuth and leaves the
    // flag alone here.
    if (dialogVisib.value) {
        // The title and body are read from the ViewModel only while the dialog is visible.
        val dialogText = viewModel.confirmationDialogText
        ConfirmationDialog(
            title = dialogText.title,
            message = dialogText.body,
            onDismissClick = { viewModel.setDialogVisible(false) },
            onConfirmClick = { viewModel.cancelAuth() }
        )
    }

    AuthScreen(loadingState) {
        // Failure is matched by type with is, while Suspended and Idle are matched as single
        // values.
        when (uiState.value) {
            is SecureValidationAction.Failure -> {
                // tryAgain hands control back through resetUiState. onClose ends the step-up with
                // a StepUpResult.Failure carrying "System Error". The same error code is shown
                // here and passed twice to logError below.
                systemErrorScreen(
                    tryAgain = { viewModel.resetUiState() },
                    onClose = {
                        viewModel.completeAuth(
                            StepUpResult.Failure(
                                "System Error"
                            )
                        )
                    },
                    errorCode = "VMOB7013"
                )
                // This call sits in an effect, so it runs once when this branch enters the
                // composition rather than on every recomposition.
                LaunchedEffect(Unit) {
                    viewModel.logError(
                        analyticsScreenId,
                        "VMOB7013",
                        "VMOB7013"
                    )
                }
            }

            // Back and close do different things on this screen: onBack calls endSession and
            // onClose calls restartSession.
            SecureValidationAction.Suspended -> {
                AuthErrorScreen(
                    onBack = { viewModel.endSession() },
                    onClose = { viewModel.restartSession() }
                )
            }

            SecureValidationAction.Idle -> {
                // The whole form scrolls, so on small landscape screens the buttons at the bottom
                // can still be reached.
                Column(
                    modifier = Modifier
                        .padding(horizontal = screenHorizontalPadding, vertical = 16.dp)
                        .adaptiveScreenWidth()
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.Start
                ) {

                    // Back goes through the dispatcher, so it acts like the system back press.
                    // Close only raises the confirmation dialog and does not cancel anything by
                    // itself.
                    TopBar(
                        onBack = { onBackPressedDispatcher?.onBackPressed() },
                        onClose = { viewModel.setDialogVisible(true) }
                    )

                    // Phones in landscape get tighter spacing below the title
                    val titleSpacing = if (!isTablet && isLandscape) 4 else 8

                    // The top gap is 52dp for tablets in landscape, 60dp for tablets in portrait,
                    // and 22dp for every phone.
                    Spacer(
                        modifier = Modifier.height(
                            if (isTablet) {
                                if (isLandscape) 52.dp else 60.dp
                            } else {
                                22.dp
                            }
                        )
                    )

                    HeadingText(
                        text = "Enter code"
                    )

                    // With titleSpacing at 4 or 8, this gap is 12dp for phones in landscape and
                    // 24dp everywhere else.
                    Spacer(
                        modifier = Modifier.height((titleSpacing * 3).dp)
                    )

                    Text(
                        text = "Enter the Secure Validation code you received. Please wait a few minutes before sending a new code.",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium
                    )

                    Spacer(
                        modifier = Modifier.height(24.dp)
                    )

                    // The label follows the delivery channel: "Phone" when isSmsOrVruChannel() is
                    // true, "Email" otherwise.
                    Text(
                        text = if (viewModel.isSmsOrVruChannel()) "Phone" else "Email",
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Light
                    )

                    Text(
                        text = viewModel.maskedDestination,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Medium
                    )

                    Spacer(
                        modifier = Modifier.height(24.dp)
                    )

                    // The shown text comes only from the ViewModel's field state. Each keystroke
                    // goes through updateCode and comes back on the next emission.
                    val code = codeFieldState.value.text

                    // Each edit stores the new code and then clears both the error and the resend
                    // flag, so an old error or "new code sent" note goes away as soon as the user
                    // types. errorState holds a pair: first is the error flag and second is its
                    // message. The Done action clears focus, which hides the keyboard, and then
                    // calls the same submitCode as Verify.
                    editText(
                        text = code,
                        onChange = { value ->
                            viewModel.updateCode(value)
                            viewModel.clearError()
                            viewModel.clearResendSent()
                        },
                        label = "Enter validation code",
                        isError = errorState.value.first,
                        errorText = errorState.value.second,
                        testTag = AuthStrings.codeInputDescription(),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Done
                        ),
                        modifier = Modifier.fillMaxWidth(),
                        visualTransformation = PasswordVisualTransformation(),
                        onKeyboardAction = {
                            focusManager.clearFocus()
                            viewModel.submitCode()
                        }
                    )

                    Spacer(
                        modifier = Modifier.height(24.dp)
                    )

                    // The content padding is zero so the link-style button lines up with the text
                    // above it. A successful resend is shown by the NewCodeSent row just below,
                    // driven by resendSentState.
                    tertiaryButton(
                        text = "Send new code",
                        contentDescription = AuthStrings.sendNewCodeDescription(),
                        fontWeight = FontWeight.Normal,
                        contentPadding = PaddingValues(0.dp),
                        modifier = Modifier,
                        onClick = { viewModel.resendCode() }
                    )

                    NewCodeSent(resendSentState)

                    Spacer(
                        modifier = Modifier.weight(3f)
                    )

                    // Both buttons share buttonModifier, so they get the same adaptive width and
                    // stay centered in this inner column.
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        val buttonModifier = Modifier
                            .adaptiveButtonWidth()
                            .fillMaxWidth()

                        Spacer(
                            modifier = Modifier.height(16.dp)
                        )

                        primaryButton(
                            text = "Verify",
                            testTag = AuthStrings.verifyDescription(),
                            modifier = buttonModifier,
                            onClick = { viewModel.submitCode() }
                        )

                        Spacer(
                            modifier = Modifier.height(16.dp)
                        )

                        // This uses the same back dispatcher as the top-bar chevron, so "Try
                        // another method" leaves the screen the same way a back press does.
                        secondaryButton(
                            text = "Try another method",
                            testTag = AuthStrings.tryAnotherMethodDescription(),
                            modifier = buttonModifier,
                            onClick = { onBackPressedDispatcher?.onBackPressed() }
                        )
                    }

                    Spacer(
                        modifier = Modifier.height(24.dp)
                    )
                }

            }
        }
    }
}

/**
 * Stateless: it only forwards taps to the two callbacks. SpaceBetween pins back to the start and
 * close to the end. The test tags come from AuthStrings so UI tests can find both controls.
 */
@Composable
fun TopBar(onBack: () -> Unit, onClose: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The back control is a plain Icon with clickable, so its touch area is the icon's own
        // size. Centering it vertically lines it up with the IconButton beside it.
        Icon(
            painter = painterResource(Res.drawable.left_chevron),
            contentDescription = "Back",
            modifier = Modifier
                .clickable { onBack() }
                .testTag(AuthStrings.backButtonTag())
                .align(Alignment.CenterVertically)
        )
        // IconButton gives the close icon its own touch target and runs onClose, which on the form
        // opens the confirmation dialog.
        IconButton(
            onClick = { onClose() },
            modifier = Modifier.testTag(AuthStrings.closeButtonTag())
        ) {
            Icon(
                painter = painterResource(Res.drawable.close_x),
                contentDescription = "Close"
            )
        }
    }
}
