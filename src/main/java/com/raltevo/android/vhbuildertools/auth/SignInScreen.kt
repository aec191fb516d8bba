/*
 * Builds the sign-on screen in Jetpack Compose from state held in an AuthenticationModel that is
 * scoped to the activity, together with a web view model whose redirect URLs are passed back into
 * it. SignInScreen picks one full-screen state: access suspended, an account message, a web page,
 * or the sign-on form. The form lays out the logo, a card, help links, switch-account content and
 * a footer. Which fields and buttons the card holds depends on the switching-user,
 * credential-entry and biometrics flags. Each user action calls a model method, and the UI reads
 * the model's flows through collectAsState so it recomposes when they change.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package com.raltevo.android.vhbuildertools.auth

import android.content.res.Configuration
import android.view.MotionEvent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.motionEventSpy
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.analytics.TrackScreen
import com.raltevo.android.vhbuildertools.navigation.WfConfirmationDialog as ConfirmDialog
import com.raltevo.android.vhbuildertools.components.ErrorScreen
import com.raltevo.android.vhbuildertools.components.InfoDialog
import com.raltevo.android.vhbuildertools.navigation.editText as InputEditText
import com.raltevo.android.vhbuildertools.components.MessageScreen
import com.raltevo.android.vhbuildertools.navigation.passwordEditText as PasswordEditText
import com.raltevo.android.vhbuildertools.navigation.PrimaryButton
import com.raltevo.android.vhbuildertools.navigation.SecondaryButton
import com.raltevo.android.vhbuildertools.navigation.LinkText as TextLinkButton
import com.raltevo.android.vhbuildertools.footer.FooterContent
import com.raltevo.android.vhbuildertools.links.HelpLinks
import com.raltevo.android.vhbuildertools.switchaccount.SwitchAccountContent
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.color
import com.raltevo.android.vhbuildertools.navigation.LocalActivityViewModelStoreOwner
import com.raltevo.android.vhbuildertools.webview.WebViewScreen
import com.gallazo.authentication.webview.VanMoWebViewModel
import com.gallazo.library.logging.AnalyticsScreenType
import com.gallazo.vanmo.authentication.R

/**
 * Entry composable. A non-null onDevConsoleAccess is passed down to the spacer below the help
 * links, while null leaves that spacer as plain space.
 */
@Composable
fun SignInScreen(onDevConsoleAccess: (() -> Unit)? = null) {
    // Uses the activity's ViewModelStoreOwner, so any composable that asks the same owner gets
    // this AuthenticationModel instance, and its state outlives this screen's composition.
    val model: AuthenticationModel = hiltViewModel(LocalActivityViewModelStoreOwner.current)
    // Takes the nearest default owner, unlike the model above, so this instance is not tied to the
    // activity owner.
    val webViewModel: VanMoWebViewModel = hiltViewModel()
    TrackScreen(screenName = SignInTestTags.screenName, screenType = AnalyticsScreenType.FullScreen)
    // The key is a constant, so this runs once when the screen enters composition and is cancelled
    // when it leaves. onScreenShown runs first, and then collect suspends for as long as the
    // effect lives, passing each redirect URL to the model.
    LaunchedEffect(true) {
        model.onScreenShown()
        webViewModel.redirectUrl.collect { model.onWebEvent(it) }
    }
    // Kept as a State object rather than delegated with by, so the value is read only where
    // LoadingScaffold reads it.
    val loading = model.loading.collectAsState()
    LoadingScaffold(loading, true) {
        val errorMessage by model.errorMessage.collectAsState()
        // A blank message means no error. Any other text shows a dialog on top of whichever branch
        // below is chosen, for as long as errorMessage stays non-blank.
        if (errorMessage.isNotBlank()) {
            InfoDialog(message = errorMessage, onDismiss = { model.dismissError() })
        }
        val accessSuspended by model.accessSuspended.collectAsState()
        val accountMessage by model.accountMessage.collectAsState()
        val webUrl by model.webUrl.collectAsState()
        // The branches are checked in order, so a suspended account hides any account message or
        // web URL. For example, accessSuspended false, a blank accountMessage and a non-blank
        // webUrl show the web view. The form appears only when all three are clear.
        if (accessSuspended) {
            AccessSuspended(
                onResetPassword = { model.resetPassword() },
                onClose = { model.closeAccessSuspended() },
            )
        } else if (accountMessage.isNotBlank()) {
            // Both callbacks dismiss the account message, so either action falls through to the
            // next branch once the message turns blank.
            MessageScreen(
                { model.dismissAccountMessage() },
                { model.dismissAccountMessage() },
                accountMessage,
            )
        } else if (webUrl.isNotBlank()) {
            // The page stays up only while the model's webUrl is non-blank, and it is drawn with
            // no header across the full screen.
            WebViewScreen(webUrl, showHeader = false, fullScreen = true)
        } else {
            SignIn(onDevConsoleAccess, model)
        }
    }
}

/**
 * Lays out the scrollable sign-on page over a cropped background image. The alert dialogs are the
 * Box's last child, so they are drawn above the page.
 */
@Composable
private fun SignIn(onDevConsoleAccess: (() -> Unit)?, model: AuthenticationModel) {
    val configuration = LocalConfiguration.current
    val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    // Large and extra-large screen layouts count as large. On a landscape screen that is not
    // large, the two spacers below shrink to 20 dp and 40 dp; every other case uses 60 dp and 80
    // dp.
    val isLargeScreen = configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
    // Remembered on first composition, so a later change in the model's answer does not alter this
    // layout until SignIn leaves and re-enters composition.
    val credentialEntryRequired = remember { model.isCredentialEntryRequired() }
    val switchingUser by model.switchingUser.collectAsState()
    // Passed to SignInCard so the card can scroll the page when the keyboard opens.
    val scrollState = rememberScrollState()
    // The result is discarded. The read only ties this composable to the theme state so that it
    // recomposes when the theme changes.
    LocalThemeManager.current.themeState().value
    Box {
        Image(
            painterResource(R.drawable.signon_background),
            null,
            Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        Column {
            Column(Modifier.fillMaxSize().verticalScroll(scrollState)) {
                Column(Modifier.padding(16.dp)) {
                    Spacer(Modifier.height(if (!isPortrait && !isLargeScreen) 20.dp else 60.dp))
                    VantageLogo(Modifier.align(Alignment.CenterHorizontally))
                    Spacer(Modifier.height(if (!isPortrait && !isLargeScreen) 40.dp else 80.dp))
                    SignInCard(model, scrollState, Modifier.align(Alignment.CenterHorizontally))
                    // Help links, and the switch-account content further down, appear only when
                    // credentials are not required and no account switch is under way.
                    if (!credentialEntryRequired && !switchingUser) {
                        HelpLinks(Modifier.align(Alignment.CenterHorizontally))
                    }
                    SpacerWithOptionalDevConsoleAccess(onDevConsoleAccess, model)
                }
                Spacer(Modifier.weight(1f))
                if (!credentialEntryRequired && !switchingUser) {
                    // Remembered so the same SwitchAccountContent instance is reused across
                    // recompositions; the footer below follows the same pattern.
                    val switchAccount = remember { SwitchAccountContent() }
                    switchAccount.Content(Modifier.align(Alignment.CenterHorizontally))
                }
                val footer = remember { FooterContent() }
                footer.Content(Modifier.align(Alignment.CenterHorizontally))
            }
        }
        AlertDialogs(model)
    }
}

/**
 * Shows at most one biometrics dialog. The changed-biometrics notice takes priority when both
 * flags are set, and the locked dialog appears after that notice is dismissed if biometricsLocked
 * is still true.
 */
@Composable
fun AlertDialogs(authenticationModel: AuthenticationModel) {
    val biometricsChanged by authenticationModel.biometricsChanged.collectAsState()
    val biometricsLocked by authenticationModel.biometricsLocked.collectAsState()
    // Read during composition because the unlock click handler runs outside composition and needs
    // a Context to pass to unlockBiometrics.
    val context = LocalContext.current
    if (biometricsChanged) {
        InfoDialog(
            "Biometrics have changed on your device",
            "Please sign on with your password and set up biometrics again in app settings.",
            onDismiss = { authenticationModel.dismissBiometricsChanged() },
        )
    } else if (biometricsLocked) {
        BiometricsLockedDialog(
            onDismiss = { authenticationModel.dismissBiometricsLocked() },
            onConfirm = { authenticationModel.unlockBiometrics(context) },
        )
    }
}

/**
 * Wrapper that fixes the title, message and button labels of the locked-biometrics confirmation
 * and passes both callbacks through in order.
 */
@Composable
fun BiometricsLockedDialog(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    ConfirmDialog(
        "Biometrics are disabled",
        "Unlock to enable biometrics.",
        "CANCEL",
        "UNLOCK",
        onDismiss,
        onConfirm,
    )
}

/**
 * Fixed wording with the sessiontimeout_ test tag prefix, so tests can tell this dialog's parts
 * from other InfoDialogs.
 */
@Composable
fun SessionAboutToExpireDialog() {
    InfoDialog(
        "Your session is about to end due to inactivity",
        "Do you want to continue?",
        buttonText = "CONTINUE SESSION",
        testTagPrefix = "sessiontimeout_",
        onDismiss = {},
    )
}

/**
 * The spacer is always 42 dp high, so the layout is the same with or without the callback. Only
 * when a callback is given does it span the full width and react to clicks, while staying hidden
 * from accessibility services.
 */
@Composable
private fun SpacerWithOptionalDevConsoleAccess(onDevConsoleAccess: (() -> Unit)?, model: AuthenticationModel) {
    var modifier: Modifier = Modifier.height(42.dp)
    if (onDevConsoleAccess != null) {
        // Hidden entry to the developer console: long press opens it, taps are counted by the model.
        @OptIn(ExperimentalComposeUiApi::class)
        modifier = modifier
            .combinedClickable(
                onLongClick = { onDevConsoleAccess() },
                onClick = { model.onDevConsoleTap() },
            )
            .fillMaxWidth()
            .semantics { invisibleToUser() }
    }
    Spacer(modifier)
}

/**
 * Builds the card in one of three modes: switching user, biometric sign-on, or password sign-on
 * with enrolment checkboxes. It also keeps the sign-on button or the card itself in view after
 * rotation and when the keyboard opens.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SignInCard(model: AuthenticationModel, scrollState: ScrollState, modifier: Modifier) {
    // A plain local that onGloballyPositioned updates after each layout and the keyboard effect
    // reads later. Because it is not State, updating it never triggers recomposition.
    var cardPosition = Offset(0f, 0f)
    // The modifier order caps the width at 480 dp before fillMaxWidth, so the card fills narrow
    // screens and stops at 480 dp on wide ones.
    Card(
        modifier = modifier
            .sizeIn(maxWidth = 480.dp)
            .onGloballyPositioned { cardPosition = it.positionInRoot() }
            .fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = LocalThemeManager.current.themeState().value.colors.background.card,
        ),
        elevation = CardDefaults.cardElevation(),
    ) {
        val configuration = LocalConfiguration.current
        val orientation = configuration.orientation
        val isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT
        val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE
        val isLargeScreen = configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
        val switchingUser by model.switchingUser.collectAsState()
        val showFieldErrors by model.showFieldErrors.collectAsState()
        val bringIntoViewRequester = remember { BringIntoViewRequester() }
        val biometricsEnrolled by model.biometricsEnrolled.collectAsState()
        val passwordSignOnSelected by model.passwordSignOnSelected.collectAsState()
        // Remembered on first composition, like the credential-entry flag, so it is asked of the
        // model only once per composition.
        val biometricsSupported = remember { model.isBiometricsSupported() }
        // Keyed on orientation, so it runs on first composition and after each rotation. It
        // scrolls whichever sign-on button carries the requester into view.
        LaunchedEffect(configuration.orientation) {
            bringIntoViewRequester.bringIntoView()
        }
        // Reading isImeVisible here recomposes the card when the keyboard shows or hides, and the
        // new value restarts the effect below.
        val imeVisible = WindowInsets.isImeVisible
        // Restarts each time the keyboard opens or closes, but only the opening case on a small
        // portrait screen scrolls. For example, with a scroll value of 120 and the card's root y
        // at 300 px, the target is 420, and animateScrollTo keeps the result within the scroll
        // range.
        LaunchedEffect(imeVisible) {
            // Keep the card in view while the keyboard is open on small portrait screens.
            if (imeVisible && isPortrait && !isLargeScreen) {
                // The card's root-relative y, in pixels, is added to the current scroll offset to
                // give the scroll target, so the card is scrolled toward the top and stays above
                // the keyboard.
                scrollState.animateScrollTo(scrollState.value + cardPosition.y.toInt())
            }
        }
        Column {
            val fieldPadding = 16.dp
            // The biometric card needs all three conditions: biometrics enrolled, stored
            // credentials in the model, and password sign-on not chosen. For example, enrolled and
            // stored with passwordSignOnSelected true gives the password field and the Sign on
            // button instead.
            val showBiometricsCard = biometricsEnrolled && model.hasStoredCredentials() && !passwordSignOnSelected
            Column(Modifier.padding(top = 16.dp, end = 16.dp)) {
                val credentialEntryRequired = remember { model.isCredentialEntryRequired() }
                if (switchingUser) {
                    SwitchUserHeading(fieldPadding)
                }
                // Company ID and User ID are asked for only when the model requires credentials or
                // another account is being signed on.
                if (credentialEntryRequired || switchingUser) {
                    CompanyId(model, showFieldErrors, fieldPadding)
                    Spacer(Modifier.height(10.dp))
                    UserId(model, showFieldErrors, fieldPadding)
                    Spacer(Modifier.height(10.dp))
                }
                // The password field shows whenever the biometric card does not, and also while
                // switching user even when that card would otherwise apply.
                if (!showBiometricsCard || switchingUser) {
                    Password(model, showFieldErrors, fieldPadding)
                }
                // Switching user outranks the biometric card, so during a switch only the Cancel
                // and Sign on pair appears.
                if (switchingUser) {
                    Spacer(Modifier.height(40.dp))
                    SwitchUserButtons(fieldPadding, model)
                } else if (showBiometricsCard) {
                    // 53 dp unless the screen is landscape or large, in which case it is 58 dp;
                    // the spacer under the card below follows the same rule with 40 dp and 57 dp.
                    Spacer(Modifier.height(if (!isLandscape && !isLargeScreen) 53.dp else 58.dp))
                    BioAndMobileTokenCard(bringIntoViewRequester, model)
                } else {
                    EnrollmentCheckboxes(model)
                    SignOnButton(bringIntoViewRequester, model)
                }
            }
            // The bottom spacing picks its branch in the same order as above, so each mode keeps
            // its own bottom gap.
            if (switchingUser) {
                Spacer(Modifier.height(32.dp))
            } else if (showBiometricsCard) {
                Spacer(Modifier.height(if (!isLandscape && !isLargeScreen) 40.dp else 57.dp))
            } else {
                // With biometrics supported and enrolled but the card not shown, for example after
                // choosing password sign-on, Forgot password and the biometrics button share one
                // row split by a weighted spacer. Otherwise Forgot password is centred on its own.
                if (biometricsSupported && biometricsEnrolled) {
                    Spacer(Modifier.height(4.dp))
                    Row(Modifier.fillMaxWidth().padding(4.dp)) {
                        ForgotPassword(Modifier, onClick = { model.forgotPassword() })
                        Spacer(Modifier.weight(1f))
                        // The label comes from the model rather than the default text of
                        // Biometrics, and a tap starts biometric sign-on directly.
                        Biometrics(model.biometricsLabel(), onClick = { model.signOnWithBiometrics() })
                    }
                    Spacer(Modifier.height(12.dp))
                } else {
                    Spacer(Modifier.height(5.dp))
                    ForgotPassword(
                        Modifier.align(Alignment.CenterHorizontally),
                        onClick = { model.forgotPassword() },
                    )
                    Spacer(Modifier.height(20.dp))
                }
            }
        }
    }
}

/**
 * Offers set-up only for what is not yet in place: biometrics when supported and not enrolled, and
 * the mobile token when the model reports it as available. Both together go in a FlowRow that can
 * wrap on narrow widths. When neither applies, a 40 dp spacer keeps the gap above the button.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun EnrollmentCheckboxes(model: AuthenticationModel) {
    val biometricsSupported = remember { model.isBiometricsSupported() }
    val biometricsEnrolled by model.biometricsEnrolled.collectAsState()
    val offerBiometrics = biometricsSupported && !biometricsEnrolled
    val mobileTokenAvailable = remember { model.isMobileTokenAvailable() }
    if (offerBiometrics && mobileTokenAvailable) {
        SetUpLabel()
        FlowRow {
            MobileTokenCheckbox(model)
            Spacer(Modifier.width(37.dp))
            BiometricsCheckbox(model)
        }
    } else if (offerBiometrics) {
        SetUpLabel()
        BiometricsCheckbox(model)
    } else if (mobileTokenAvailable) {
        SetUpLabel()
        MobileTokenCheckbox(model)
    } else {
        Spacer(Modifier.height(40.dp))
    }
}

/**
 * The ColumnScope receiver lets the button centre itself in the card's column. The requester links
 * it to the rotation effect in SignInCard, and touches made while the window is partly obscured
 * are reported to the model.
 */
@Composable
private fun ColumnScope.SignOnButton(bringIntoViewRequester: BringIntoViewRequester, model: AuthenticationModel) {
    PrimaryButton(
        "Sign on",
        SignInTestTags.signOnButton,
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .bringIntoViewRequester(bringIntoViewRequester)
            .reportObscuredTouches(model)
            .fillMaxWidth()
            .padding(start = 16.dp),
        onClick = { model.signOn() },
    )
}

/**
 * The checked state lives in the model. The box shows biometricsChecked and sends each toggle
 * back, so it changes only when the model updates that flow.
 */
@Composable
private fun BiometricsCheckbox(model: AuthenticationModel) {
    val checked by model.biometricsChecked.collectAsState()
    WfCheckBox(
        "Biometrics",
        SignInTestTags.biometricsCheckbox,
        checked,
        { model.onBiometricsCheckedChange(it) },
    )
}

/**
 * Same pattern as the biometrics box, driven by mobileTokenEnabled and onMobileTokenCheckedChange.
 */
@Composable
private fun MobileTokenCheckbox(model: AuthenticationModel) {
    val checked by model.mobileTokenEnabled.collectAsState()
    WfCheckBox(
        "Mobile Token",
        SignInTestTags.mobileTokenCheckbox,
        checked,
        { model.onMobileTokenCheckedChange(it) },
    )
}

@Composable
private fun SetUpLabel() {
    Text(
        "Set up:",
        Modifier.padding(start = 16.dp, top = 20.dp),
        color = LocalThemeManager.current.themeState().value.colors.text.secondary,
        fontSize = 14.sp,
    )
}

/**
 * Shares the sign-on button's test tag with SignOnButton, since SignInCard composes only one of
 * the two at a time. The link below moves the model to password sign-on.
 */
@Composable
private fun ColumnScope.BioAndMobileTokenCard(
    bringIntoViewRequester: BringIntoViewRequester,
    model: AuthenticationModel,
) {
    PrimaryButton(
        "Sign on with biometrics",
        SignInTestTags.signOnButton,
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .bringIntoViewRequester(bringIntoViewRequester)
            .reportObscuredTouches(model)
            .fillMaxWidth()
            .padding(start = 16.dp),
        onClick = { model.signOnWithBiometrics() },
    )
    Spacer(Modifier.height(32.dp))
    TextLinkButton(
        "Sign on with password",
        SignInTestTags.signOnWithPasswordButton,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.align(Alignment.CenterHorizontally),
        onClick = { model.signOnWithPassword() },
    )
}

/**
 * Two buttons of equal width, split by weight. Cancel ends the switch, and Sign on calls the same
 * signOn as the normal button but carries its own test tag and obscured-touch reporting.
 */
@Composable
private fun SwitchUserButtons(startPadding: Dp, model: AuthenticationModel) {
    Row(Modifier.fillMaxWidth().padding(start = startPadding)) {
        SecondaryButton(
            "Cancel",
            SignInTestTags.cancelButton,
            modifier = Modifier.weight(1f),
            onClick = { model.cancelSwitchUser() },
        )
        Spacer(Modifier.width(16.dp))
        PrimaryButton(
            "Sign on",
            SignInTestTags.switchUserSignOnButton,
            modifier = Modifier.weight(1f).reportObscuredTouches(model),
            onClick = { model.signOn() },
        )
    }
}

/**
 * The error text appears only once the model turns on showFieldErrors and this field has a
 * non-blank error. The keyboard action clears focus first and then signs on.
 */
@Composable
private fun Password(model: AuthenticationModel, showErrors: Boolean, startPadding: Dp) {
    val password by model.password.collectAsState()
    val focusManager = LocalFocusManager.current
    PasswordEditText(
        password.text,
        { model.onPasswordChange(it) },
        "Password",
        showErrors && password.errorText.isNotBlank(),
        password.errorText,
        testTag = SignInTestTags.password,
        passwordControl = model.passwordVisibility,
        onKeyboardAction = {
            focusManager.clearFocus()
            model.signOn()
        },
        modifier = Modifier.fillMaxWidth().padding(start = startPadding),
    )
}

/**
 * Follows the same error rule as Password, but the keyboard shows a Next action instead of
 * submitting.
 */
@Composable
private fun UserId(model: AuthenticationModel, showErrors: Boolean, startPadding: Dp) {
    val userId by model.userId.collectAsState()
    InputEditText(
        userId.text,
        { model.onUserIdChange(it) },
        "User ID",
        showErrors && userId.errorText.isNotBlank(),
        userId.errorText,
        SignInTestTags.userId,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
        modifier = Modifier.fillMaxWidth().padding(start = startPadding),
    )
}

/**
 * Same pattern as UserId, bound to the model's companyId flow and onCompanyIdChange.
 */
@Composable
private fun CompanyId(model: AuthenticationModel, showErrors: Boolean, startPadding: Dp) {
    val companyId by model.companyId.collectAsState()
    InputEditText(
        companyId.text,
        { model.onCompanyIdChange(it) },
        "Company ID",
        showErrors && companyId.errorText.isNotBlank(),
        companyId.errorText,
        SignInTestTags.companyId,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
        modifier = Modifier.fillMaxWidth().padding(start = startPadding),
    )
}

/**
 * Adds 8 dp of space above the 22 sp heading and 24 dp below it, indented to line up with the
 * fields.
 */
@Composable
private fun SwitchUserHeading(startPadding: Dp) {
    Spacer(Modifier.height(8.dp))
    Text(
        "Sign on with another account",
        Modifier.padding(start = startPadding),
        fontSize = 22.sp,
    )
    Spacer(Modifier.height(24.dp))
}

/**
 * Public with defaults, so a caller can use it with the Enable Biometrics label and a click that
 * does nothing. SignInCard passes the model's label and biometric sign-on instead.
 */
@Composable
fun Biometrics(text: String = "Enable Biometrics", onClick: () -> Unit = {}) {
    TextButton(onClick = onClick, modifier = Modifier.testTag(SignInTestTags.biometricsButton)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                painterResource(R.drawable.biometric_success),
                null,
                Modifier.size(24.dp, 24.dp),
                tint = LocalThemeManager.current.themeState().value.colors.icon.primary.color,
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text,
                color = LocalThemeManager.current.textColor(true),
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * The caller sets the position through the modifier: centred on its own, or at the start of the
 * biometrics row.
 */
@Composable
private fun ForgotPassword(modifier: Modifier, onClick: () -> Unit) {
    TextLinkButton(
        "Forgot password?",
        SignInTestTags.forgotPassword,
        fontWeight = FontWeight.Bold,
        modifier = modifier,
        onClick = { onClick() },
    )
}

/**
 * Color.Unspecified leaves the drawable's own colours untinted. The discarded theme read ties the
 * logo to theme changes.
 */
@Composable
fun VantageLogo(modifier: Modifier = Modifier) {
    LocalThemeManager.current.themeState().value
    Icon(
        painterResource(R.drawable.vantage_logo),
        null,
        modifier.testTag(SignInTestTags.vantageLogo),
        tint = Color.Unspecified,
    )
}

/**
 * The label is set as the checkbox's content description, so accessibility services can name the
 * box itself. The text beside it is aligned to the row's vertical centre.
 */
@Composable
fun WfCheckBox(label: String, testTag: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.padding(start = 2.dp)) {
        Checkbox(
            checked,
            onChange,
            Modifier.testTag(testTag).semantics { contentDescription = label },
        )
        Text(label, Modifier.align(Alignment.CenterVertically), fontSize = 17.sp)
    }
}

/**
 * Passes fixed texts and a code string to ErrorScreen, while the reset and close actions come from
 * the caller.
 */
@Composable
fun AccessSuspended(onResetPassword: () -> Unit, onClose: () -> Unit) {
    ErrorScreen(
        "Access suspended",
        "Restore account access by resetting\nyour password.",
        "VMOB1053",
        "Reset password",
        onResetPassword,
        onClose,
    )
}

/** Reports touches that arrive while the window is partially covered by another window. */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.reportObscuredTouches(authenticationModel: AuthenticationModel): Modifier =
    motionEventSpy { event ->
        if (event.flags and MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED != 0) {
            // motionEventSpy only watches events, so the click still reaches the button either
            // way. Each event carrying the flag is passed to the model, including downs, moves and
            // ups.
            authenticationModel.onObscuredTouch(event)
        }
    }
