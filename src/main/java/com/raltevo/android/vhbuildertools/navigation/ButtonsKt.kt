/*
 * Themed Compose buttons and a link that each write a log entry through the composition's log
 * manager before running the caller's click handler. PrimaryButton and SecondaryButton wrap a
 * filled Material 3 Button with the same padding and 17sp semibold label, and differ in the theme
 * colors, the border they default to and the action they log. TertiaryButton and LinkText wrap a
 * TextButton instead, and the String TertiaryButton only wraps its text in an AnnotatedString and
 * forwards to the AnnotatedString one. The lowercase functions at the end accept other parameter
 * names and argument orders and forward to these buttons, leaving everything else at its defaults.
 * Every button reads LocalLogManager, and the color and border defaults read LocalThemeManager, so
 * both must be provided above the call.
 */
package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.logging.LocalLogManager
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.color
import com.gallazo.library.logging.StateChangeAction

/**
 * Filled button for the main action. Its border default is built from the theme's primary border
 * color whatever enabled is, so a caller wanting no outline must pass null.
 */
@Composable
public fun PrimaryButton(
    label: String,
    testTag: String,
    enabled: Boolean = true,
    modifier: Modifier,
    colors: ButtonColors = LocalThemeManager.current.primaryButtonColors(),
    border: BorderStroke? = BorderStroke(1.dp, LocalThemeManager.current.colorTheme().value.colors.button.primary.border.color),
    onClick: () -> Unit
) {
    // Read here in the composable body because a CompositionLocal cannot be read inside the
    // non-composable onClick lambda, which captures this instance instead.
    val logManager = LocalLogManager.current
    // A click logs PrimaryButton under testTag first and only then runs the caller's onClick, so
    // the entry is written even if onClick throws; a disabled Button never calls onClick, so
    // nothing is logged then. The tag is applied first and the caller's modifier chained after it
    // with then.
    Button(
        onClick = {
            logManager.logInteraction(testTag, StateChangeAction.PrimaryButton)
            onClick()
        },
        modifier = Modifier
            .testTag(testTag)
            .then(modifier),
        enabled = enabled,
        colors = colors,
        border = border,
        contentPadding = androidx.compose.foundation.layout.PaddingValues(vertical = 14.dp, horizontal = 16.dp)
    ) {
        // The label's color comes from the Button's content color in colors; only size and weight
        // are fixed here.
        Text(
            text = label,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Same layout as PrimaryButton with the theme's secondary colors. The border default can test
 * enabled only because enabled is declared before border, since a Kotlin default may refer to
 * earlier parameters only.
 */
@Composable
public fun SecondaryButton(
    label: String,
    testTag: String,
    enabled: Boolean = true,
    modifier: Modifier,
    colors: ButtonColors = LocalThemeManager.current.secondaryButtonColors(),
    border: BorderStroke? = if (enabled) {
        // Enabled: a 1dp outline in the theme's secondary border color.
        BorderStroke(1.dp, LocalThemeManager.current.colorTheme().value.colors.button.secondary.border.color)
    } else {
        // Disabled: no border, so a disabled secondary button loses its outline unless the caller
        // passes one.
        null
    },
    onClick: () -> Unit
) {
    val logManager = LocalLogManager.current
    // Logs SecondaryButton rather than PrimaryButton, so the two can be told apart in the log; the
    // click order and the tag-then-caller modifier order match PrimaryButton.
    Button(
        onClick = {
            logManager.logInteraction(testTag, StateChangeAction.SecondaryButton)
            onClick()
        },
        modifier = Modifier
            .testTag(testTag)
            .then(modifier),
        enabled = enabled,
        colors = colors,
        border = border,
        contentPadding = androidx.compose.foundation.layout.PaddingValues(vertical = 14.dp, horizontal = 16.dp)
    ) {
        // Same text size and padding as PrimaryButton, so a primary and secondary pair render
        // alike apart from color and border.
        Text(
            text = label,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Underlined text link. Unlike the other buttons it has no enabled parameter, its color default
 * asks the theme for the enabled text color, and clicks go to logLink instead of logInteraction.
 */
@Composable
public fun LinkText(
    text: String,
    testTag: String,
    fontWeight: FontWeight? = null,
    modifier: Modifier,
    color: Color = LocalThemeManager.current.textButtonColor(true),
    padding: PaddingValues = ButtonDefaults.TextButtonContentPadding,
    onClick: () -> Unit
) {
    val logManager = LocalLogManager.current
    // Here the caller's modifier comes first and testTag is appended to it, the reverse of the
    // filled buttons' order.
    TextButton(
        onClick = {
            logManager.logLink(testTag)
            onClick()
        },
        modifier = modifier.testTag(testTag),
        contentPadding = padding
    ) {
        // Copies the style provided around the Text and only turns on underline, so size and font
        // otherwise follow that ambient style.
        Text(
            text = text,
            color = color,
            fontWeight = fontWeight,
            style = LocalTextStyle.current.copy(
                textDecoration = TextDecoration.Underline
            )
        )
    }
}

/**
 * String convenience overload. The color default is computed here from enabled and passed on
 * explicitly, so the AnnotatedString overload's own color default is never used through this path.
 */
@Composable
public fun TertiaryButton(
    text: String,
    testTag: String,
    enabled: Boolean = true,
    fontWeight: FontWeight? = null,
    padding: PaddingValues = ButtonDefaults.TextButtonContentPadding,
    modifier: Modifier,
    color: Color = LocalThemeManager.current.textButtonColor(enabled),
    onClick: () -> Unit
) {
    // inlineContent is not passed, so it takes its empty default; a plain string has no inline
    // placeholders to fill.
    TertiaryButton(
        text = AnnotatedString(text),
        testTag = testTag,
        enabled = enabled,
        fontWeight = fontWeight,
        padding = padding,
        modifier = modifier,
        color = color,
        onClick = onClick
    )
}

/**
 * Text-only button whose label can carry styled spans and inline content. inlineContent maps the
 * ids of inline placeholders in text to the composables drawn there; with the empty default such a
 * placeholder has nothing to draw.
 */
@Composable
public fun TertiaryButton(
    text: AnnotatedString,
    inlineContent: Map<String, InlineTextContent> = emptyMap(),
    testTag: String,
    enabled: Boolean = true,
    fontWeight: FontWeight? = null,
    padding: PaddingValues = ButtonDefaults.TextButtonContentPadding,
    modifier: Modifier,
    color: Color = LocalThemeManager.current.textButtonColor(enabled),
    onClick: () -> Unit
) {
    val logManager = LocalLogManager.current
    // Logs TertiaryButton under testTag before running the caller's onClick, the same order as the
    // filled buttons.
    TextButton(
        onClick = {
            logManager.logInteraction(testTag, StateChangeAction.TertiaryButton)
            onClick()
        },
        modifier = modifier.testTag(testTag),
        enabled = enabled,
        // The same color is used for the enabled and the disabled state.
        colors = ButtonDefaults.textButtonColors(Color.Transparent, color, Color.Transparent, color),
        contentPadding = padding
    ) {
        // color is also set on the Text itself, overriding the content color from colors, so the
        // label keeps that color in both states.
        Text(
            text = text,
            color = color,
            fontWeight = fontWeight,
            inlineContent = inlineContent
        )
    }
}

/** PrimaryButton under the names some screens call it by. */
@Composable
fun primaryButton(text: String, identifier: String, modifier: Modifier = Modifier, enabled: Boolean = true, action: () -> Unit) =
    PrimaryButton(label = text, testTag = identifier, enabled = enabled, modifier = modifier, onClick = action)

/** PrimaryButton with its own border, as the sort sheet calls it. */
@Composable
fun primaryButton(text: String, testTag: String, modifier: Modifier = Modifier, border: BorderStroke?, onClick: () -> Unit) =
    PrimaryButton(label = text, testTag = testTag, modifier = modifier, border = border, onClick = onClick)

/** PrimaryButton as the update screen calls it: text tagged contentDesc. */
@Composable
fun primaryButton(text: String, contentDesc: String, modifier: Modifier, onClick: () -> Unit) =
    PrimaryButton(label = text, testTag = contentDesc, modifier = modifier, onClick = onClick)

/** PrimaryButton as the switch-account confirmation calls it: the tag given last. */
@Composable
fun primaryButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit, tag: String) =
    PrimaryButton(label = text, testTag = tag, modifier = modifier, onClick = onClick)

/** SecondaryButton as the switch-account confirmation calls it: the tag given last. */
@Composable
fun secondaryButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit, tag: String) =
    SecondaryButton(label = text, testTag = tag, modifier = modifier, onClick = onClick)

/** SecondaryButton under the names some screens call it by. */
@Composable
fun secondaryButton(text: String, identifier: String, modifier: Modifier = Modifier, enabled: Boolean = true, action: () -> Unit) =
    SecondaryButton(label = text, testTag = identifier, enabled = enabled, modifier = modifier, onClick = action)

/** SecondaryButton as the developer console calls it: text tagged testTag, then onClick. */
@Composable
fun secondaryButton(text: String, testTag: String, modifier: Modifier = Modifier, onClick: () -> Unit) =
    SecondaryButton(label = text, testTag = testTag, modifier = modifier, onClick = onClick)

/** TertiaryButton as some screens call it: buttonText tagged buttonTestTag. */
@Composable
fun tertiaryButton(buttonText: String, buttonTestTag: String, modifier: Modifier = Modifier, onClick: () -> Unit) =
    TertiaryButton(text = buttonText, testTag = buttonTestTag, modifier = modifier, onClick = onClick)

/** TertiaryButton as other screens call it: text tagged contentDescription. */
@Composable
fun tertiaryButton(
    text: String,
    contentDescription: String,
    fontWeight: FontWeight? = null,
    contentPadding: PaddingValues = ButtonDefaults.TextButtonContentPadding,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) = TertiaryButton(text = text, testTag = contentDescription, fontWeight = fontWeight, padding = contentPadding, modifier = modifier, onClick = onClick)

/** TertiaryButton with inline content (an icon in its text), as the check-details card calls it. */
@Composable
fun tertiaryButtonWithMap(text: AnnotatedString, inlineContent: Map<String, InlineTextContent>, testTag: String, modifier: Modifier = Modifier, onClickCallback: () -> Unit) =
    TertiaryButton(text = text, inlineContent = inlineContent, testTag = testTag, modifier = modifier, onClick = onClickCallback)
