/*
 * Builds full-screen error layouts in Compose. Every entry point ends in the AnnotatedString
 * fullScreenError: systemErrorScreen, both top-level fullScreenErrorText functions, ErrorScreens
 * and the ErrorScreenType overload. That function reads theme colors, records a screen view, and
 * stacks a close icon, warning icon, title, body, up to two buttons and a trailing content slot in
 * a scrolling column. The slot defaults to the help footer, which reads LocalCorrelationId, so
 * that local must be assigned and provided before such a screen composes. Width limits depend on
 * isTablet, which checks the configuration's screen-layout size.
 */
package com.raltevo.android.vhbuildertools.navigation

import android.annotation.SuppressLint
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.analytics.TrackScreenView
import com.raltevo.android.vhbuildertools.errors.ErrorScreenType
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeState
import com.raltevo.android.vhbuildertools.theme.color
import com.gallazo.library.logging.AnalyticsScreenType
import com.gallazo.vanmo.corelibrary.R

/**
 * Passed as the screen type of every screen view that fullScreenError records.
 */
val screenType = AnalyticsScreenType.FullScreen
/**
 * Holds the composition local key itself. ifYouNeedHelp reads it, so it must be assigned before
 * that composes or Kotlin throws UninitializedPropertyAccessException.
 */
lateinit var LocalCorrelationId: ProvidableCompositionLocal<String>

/**
 * Title, body and button text are fixed resources. errorCode only changes the code in the help
 * footer, and onClose is never null here, so the close icon always shows.
 */
@Composable
fun systemErrorScreen(tryAgain:() -> Unit, onClose: () -> Unit, errorCode: String = "VMOB7013", sourceScreen: String = "Error") {
    fullScreenErrorText(
        title = stringResource(R.string.system_error),
        body = stringResource(R.string.VMOB7013),
        messageCode = "$errorCode",
        primaryButtonText = stringResource(R.string.try_again),
        primaryAction = tryAgain,
        closeAction = onClose,
        sourceScreen = sourceScreen,
    )
}

@Composable
private fun isPhoneLandscape(): Boolean = (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) && !isTablet()

@Composable
private fun isTablet() = LocalConfiguration.current.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)

// Limits the width to 504dp on tablets and 336dp elsewhere.
@SuppressLint("ModifierFactoryUnreferencedReceiver")
fun Modifier.sizeInForMaxWidth(): Modifier {
    // The factory itself is not composable, while isTablet reads LocalConfiguration. composed
    // defers that read to composition, once for each element that uses the modifier.
    return composed {
        sizeIn(maxWidth = if (isTablet()) 504.dp else 336.dp)
    }
}

/**
 * Blank titles and blank button texts leave those elements out. A null closeAction hides the close
 * icon, and a null content drops the footer. The default content shows the help footer with
 * messageCode.
 */
@Composable
fun fullScreenError(
    title: String,
    body: AnnotatedString,
    messageCode: String,
    primaryButtonText: String = "",
    primaryAction:() -> Unit = {},
    closeAction: (() -> Unit)? = null,
    content: (@Composable () -> Unit)? = {ifYouNeedHelpCentered(messageCode) },
    secondaryButtonText: String = "",
    secondaryAction:() -> Unit = {},
    sourceScreen: String = "Error",
) {
    // Reading the collected state's value makes this screen recompose when the theme changes.
    val colors = LocalThemeManager.current.collectThemeAsState<ThemeState>().value.colors
    TrackScreenView(title, sourceScreen, screenType)

    // background comes first so the color also fills the navigation-bar inset. verticalScroll
    // comes last so the scrolling content sits inside the insets and paddings.
    Column(modifier = Modifier
        .fillMaxSize()
        .background(colors.background.primary.color)
        .windowInsetsPadding(WindowInsets.navigationBars)
        .padding(horizontal = 16.dp)
        .padding(bottom = 16.dp)
        .verticalScroll(rememberScrollState()), horizontalAlignment = Alignment.CenterHorizontally) {

        if (closeAction != null) {
            // Aligned to End, so the icon sits at the top right in left-to-right layouts, while
            // everything else stays centered.
            IconButton(onClick = { closeAction() }, modifier = Modifier
                .padding(top = 16.dp)
                .align(Alignment.End)
                .testTag("Close")) {
                Icon(painter = painterResource(id = R.drawable.close), contentDescription = "Close")
            }
        }

        // Color.Unspecified keeps the drawable's own colors instead of tinting it.
        Icon(painter = painterResource(id = R.drawable.exclamation), "exclamation", modifier = Modifier.padding(bottom = 24.dp), tint = Color.Unspecified)

        if (title.isNotBlank()) {
            HeadingText(
                text = title,
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .testTag("Title"),
            )
        }

        Text(
            modifier = Modifier
                .testTag("Body")
                .sizeInForMaxWidth()
                .semantics {
                    // toString drops the annotations, and newlines become spaces, so the body is
                    // read as one run. For example, "A\nB" is read as "A B".
                    this.contentDescription = body.toString().replace("\n", " ")
                },
            text = body,
            fontSize = 17.sp,
            fontWeight = FontWeight(400),
            textAlign = TextAlign.Center,
            lineHeight = 22.sp,
        )
        Spacer(modifier = Modifier.weight(1f))
        // With blank text the button is not shown, so primaryAction can never fire.
        if (primaryButtonText.isNotBlank()) {
            primaryButton(
                text = primaryButtonText,
                identifier = "PrimaryButton",
                modifier = Modifier
                    .sizeInForMaxWidth()
                    .fillMaxWidth()
                    .padding(top = 55.dp),
                action = primaryAction,
            )
        }
        if (secondaryButtonText.isNotBlank()) {
            secondaryButton(
                text = secondaryButtonText,
                identifier = "SecondaryButton",
                modifier = Modifier
                    .sizeInForMaxWidth()
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                action = secondaryAction,
            )
        }
        // ErrorScreens passes null here when it has no link, which removes the default help footer
        // as well.
        if (content != null) {
            content()
        }
    }
}

/** fullScreenError as the mobile-token screens call it: one button, tracked under the error's type. */
@Composable
fun fullScreenError(
    title: String,
    body: AnnotatedString,
    messageCode: String,
    primaryButtonText: String,
    primaryAction: () -> Unit,
    secondaryAction: (() -> Unit)?,
    errorType: ErrorScreenType,
) = fullScreenError(title, body, messageCode, primaryButtonText, primaryAction,
    secondaryAction = secondaryAction ?: {}, sourceScreen = errorType.name)

/**
 * Wraps the plain body in an unstyled AnnotatedString and forwards everything else by position.
 * The forwarded order must match fullScreenError's parameters. The String and lambda parameters
 * share types, so a reordering would still compile while mixing up texts or actions.
 */
@Composable
fun fullScreenErrorText(
    title: String,
    body: String,
    messageCode: String,
    primaryButtonText: String = "",
    primaryAction:() -> Unit = {},
    closeAction: (() -> Unit)? = null,
    content: (@Composable () -> Unit)? = {ifYouNeedHelpCentered(messageCode) },
    secondaryButtonText: String = "",
    secondaryAction:() -> Unit = {},
    sourceScreen: String = "Error",
) {
    // closeAction is forwarded as given, so a null here also means no close icon.
    fullScreenError(
        title,
        AnnotatedString(body),
        messageCode,
        primaryButtonText,
        primaryAction,
        closeAction,
        content,
        secondaryButtonText,
        secondaryAction,
        sourceScreen)
}

@Composable
fun ifYouNeedHelp(
    modifier: Modifier,
    messageCode: String,
) {
    // The divider's 40dp vertical padding separates the footer from the buttons above it.
    Column(modifier) {
        Divider(Modifier.padding(vertical = 40.dp))
        Text(
            modifier = Modifier
                .testTag("FooterTitle")
                .semantics { contentDescription = "If you need help. Heading 2" },
            text = "If you need help:",
            fontSize = 17.sp,
            fontWeight = FontWeight(600),
        )

        // Each ParagraphStyle block starts a new paragraph, so each bullet sits on its own line.
        // restLine 8.sp indents wrapped lines past the bullet, and the code line's first-line
        // indent lines it up the same way.
        val textBlock = buildAnnotatedString {
            withStyle(style = ParagraphStyle(lineHeight = 18.sp, textIndent = TextIndent(firstLine = 0.sp, restLine = 8.sp))) {
                append("• Contact your company administrator or")
            }
            withStyle(style = ParagraphStyle(lineHeight = 18.sp, textIndent = TextIndent(firstLine = 0.sp, restLine = 8.sp))) {
                append("• Dial 800-AT-HELP (800-555-0199). Countries supporting Universal International Freephone Numbers may dial the international dialing code and 8000-AT-HELP (8000-555-0199).")
            }
            withStyle(style = ParagraphStyle(lineHeight = 18.sp, textIndent = TextIndent(firstLine = 8.sp))) {
                // For example, messageCode "VMOB7013" is shown as "(VMOB7013)". An empty code
                // still shows "()".
                append("(" + messageCode + ")")
            }
        }
        Text(
            modifier = Modifier
                .padding(vertical = 12.dp)
                .testTag("FooterBody"),
            text = textBlock,
            fontSize = 13.sp,
        )

        Text(
            modifier = Modifier.testTag("mobileSupportId"),
            text = "Mobile Support ID:",
            fontSize = 13.sp,
        )
        // Shows the value from the nearest CompositionLocalProvider for LocalCorrelationId above
        // this screen.
        Text(
            modifier = Modifier.testTag("correlationId"),
            text = LocalCorrelationId.current,
            fontSize = 13.sp,
        )
    }
}

@Composable
fun ifYouNeedHelpCentered(
    messageCode: String
) {
    // Phone landscape adds 42dp of side padding. Tablets cap the width at 504dp, matching
    // sizeInForMaxWidth. Everything else fills the width. The padding applies before the width
    // rule, so on phones it narrows the filled width.
    ifYouNeedHelp(
        modifier =
        Modifier
            .padding(horizontal = if (isPhoneLandscape()) 42.dp else 0.dp)
            .then(if (isTablet()) Modifier.sizeIn(maxWidth = 504.dp) else Modifier.fillMaxWidth()),
        messageCode)
}

/** A screen's heading: bold title text, announced as a heading. */
@Composable
fun HeadingText(text: String, modifier: Modifier = Modifier) {
    // The caller's modifier is applied first, then heading semantics, so screen readers can jump
    // to this text by heading.
    Text(
        text = text,
        modifier = modifier.semantics { heading() },
        fontSize = 28.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 34.sp,
    )
}

/**
 * The error text in the form the account screens call it: title and body (a second line under it
 * when given), a primary button when btnText is set, a text link when linkText is set. No message
 * code, so no help footer. The body, second line included, is read out as written, so
 * line2Accessibility adds nothing to it.
 */
object ErrorScreens {
    /**
     * The Column only adds paddingValues around the screen when they are given. Otherwise it
     * passes the layout through unchanged.
     */
    @Composable
    fun fullScreenErrorText(
        title: String,
        body: String,
        line2Txt: String = "",
        btnText: String = "",
        btnClick: () -> Unit = {},
        paddingValues: PaddingValues? = null,
        linkText: String = "",
        linkClick: () -> Unit = {},
        line2Accessibility: String = "",
    ) = Column(if (paddingValues != null) Modifier.padding(paddingValues) else Modifier) {
        // Called without a closeAction, so these screens never show a close icon.
        fullScreenError(
            title,
            AnnotatedString(if (line2Txt.isBlank()) body else "$body\n$line2Txt"),
            messageCode = "",
            primaryButtonText = btnText,
            primaryAction = btnClick,
            content = if (linkText.isBlank()) null else {
                { LinkButton(text = linkText, testTag = "Link", onClick = linkClick) }
            },
        )
    }
}

/** ErrorScreens.fullScreenErrorText under the names the credit card error screen gives its parameters. */
@Composable
fun fullScreenErrorText(header: String, copy: String, proTipStyleFourCopy: String, buttonText: String, buttonOnClick: () -> Unit) =
    ErrorScreens.fullScreenErrorText(header, copy, proTipStyleFourCopy, buttonText, buttonOnClick)
