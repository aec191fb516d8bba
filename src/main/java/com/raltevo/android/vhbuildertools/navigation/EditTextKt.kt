package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.theme.LocalAppTheme
import com.gallazo.vanmo.corelibrary.R

/** Test tag suffix of the show/hide password button. */
val showHideTag = "showhide"

/** Draws an error [text] with an error icon, used as the supporting text of an EditText field. */
@Composable
private fun drawSupportingErrorText(
    text: String,
    testTag: String,
) {
    Row(modifier = Modifier, verticalAlignment = Alignment.CenterVertically) {
        // The icon has no contentDescription because the adjacent Text carries the message.
        // LocalContentColor gives it the color provided by the supporting-text slot, so it matches
        // the message in error state. With the default errorTestTag, the icon's tag becomes
        // "<testTag>_error_icon".
        Icon(
            painter = painterResource(id = R.drawable.edit_error),
            contentDescription = null,
            tint = LocalContentColor.current,
            modifier = Modifier
                .padding(4.dp)
                .testTag("${testTag}_icon")
        )
        // The icon's 4dp padding plus this 4dp spacer leave an 8dp gap between the icon graphic
        // and the text.
        Spacer(Modifier.width(4.dp))
        // 13sp matches the hint text in passwordEditText, so error and hint rows share the same
        // size.
        Text(
            text = text,
            fontSize = 13.sp,
            modifier = Modifier.testTag(testTag)
        )
    }
}

/**
 * Draws a TextField/EditText using Compose TextField.
 *
 * @param text a [String] for the text that is shown in the TextField.
 * @param onChange a lambda used to notify when the [text] string value changes.
 * @param label a [String] for the label of the TextField.
 * @param isError a logical true/false showing if the "error" text should be shown below the field.
 * @param errorText a [String] for the message shown below the field when [isError] is true.
 * @param testTag a testTag used by automation tests to verify operation of the input control.
 * @param errorTestTag a testTag used by automation tests associated with [errorText].
 * @param keyboardOptions a [KeyboardOptions] instance that will be handled by this TextField.
 * @param modifier a Compose modifier that can be adjusted in the place where the control is created.
 * @param trailingIcon an optional composable shown at the end of the TextField.
 * @param visualTransformation a [VisualTransformation] instance that will be used to change the characters displayed.
 * @param colors the [TextFieldColors] used by this TextField.
 * @param onKeyboardAction a lambda that is notified when the keyboard's Done action is triggered.
 */
@Composable
fun editText(
    text: String,
    onChange: (String) -> Unit,
    label: String,
    isError: Boolean,
    errorText: String,
    testTag: String,
    errorTestTag: String = "${testTag}_error",
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    modifier: Modifier,
    trailingIcon: (@Composable () -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    colors: TextFieldColors = LocalAppTheme.current.textFieldColors(),
    onKeyboardAction: (KeyboardActionScope.() -> Unit)? = null
) =
    TextField(
        value = text,
        onValueChange = onChange,
        modifier = modifier.testTag(testTag),
        enabled = true,
        singleLine = true,
        textStyle = LocalTextStyle.current.copy(fontSize = 20.sp, fontWeight = FontWeight.Normal),
        label = { Text(label) },
        trailingIcon = trailingIcon,
        supportingText = if (isError)
            { -> drawSupportingErrorText(errorText, errorTestTag) } else null,
        isError = isError,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = KeyboardActions(
            onDone = onKeyboardAction
        ),
        colors = colors
    )

/**
 * Draws a TextField/EditText using Compose TextField, with a "show/hide" IconButton.
 *
 * @param text a [String] for the text that is shown in the TextField.
 * @param onChange a lambda used to notify when the [text] string value changes.
 * @param label a [String] for the label of the TextField.
 * @param isError a logical true/false showing if the "error" text should be shown below the field.
 * @param errorText a [String] for the message shown below the field when [isError] is true.
 * @param hintText an optional text shown below the field when there is no error.
 * @param testTag a testTag used by automation tests to verify operation of the input control.
 * @param errorTestTag a testTag used by automation tests associated with [errorText].
 * @param passwordControl a [PasswordControl] used when showing a Password in hidden or shown states.
 * @param colors the [TextFieldColors] used by this TextField.
 * @param onKeyboardAction a lambda that is notified when the keyboard's Done action is triggered.
 * @param modifier a Compose modifier that can be adjusted in the place where the control is created.
 */
@Composable
fun passwordEditText(
    text: String,
    onChange: (String) -> Unit,
    label: String,
    isError: Boolean,
    errorText: String,
    hintText: String? = null,
    testTag: String,
    errorTestTag: String = "${testTag}_error",
    passwordControl: PasswordControl,
    colors: TextFieldColors = LocalAppTheme.current.textFieldColors(),
    onKeyboardAction: (KeyboardActionScope.() -> Unit)? = null,
    modifier: Modifier
) {
    // collectAsState() with no initial value implies isVisible is a StateFlow. Its current value
    // drives both the icon and the visualTransformation, so a toggle() recomposes them together
    // and they never disagree.
    val passwordVisible by passwordControl.isVisible.collectAsState()
    // Keyboard options are fixed to Password type with a Done action, so onKeyboardAction is the
    // only keyboard hook. When it is null, the default IME behaviour for Done applies. Test tags
    // derive from testTag: "_hint" for the label, "_subtext" for the hint, and "_" + showHideTag
    // for the button.
    TextField(
        value = text,
        onValueChange = onChange,
        modifier = modifier.testTag(testTag),
        enabled = true,
        singleLine = true,
        textStyle = LocalTextStyle.current.copy(fontSize = 20.sp, fontWeight = FontWeight.Normal),
        label = { Text(label, modifier = Modifier.testTag("${testTag}_hint")) },
        trailingIcon = {
            IconButton(
                onClick = { passwordControl.toggle() },
                modifier = Modifier.testTag(testTag + "_" + showHideTag)
            ) {
                // The contentDescription names the action a tap performs, not the current state.
                // Color.Unspecified keeps the drawable's own colors instead of tinting with the
                // content color.
                Icon(
                    painterResource(if (passwordVisible) R.drawable.password_visible else R.drawable.password_hidden),
                    contentDescription = if (passwordVisible) "hide password" else "show password",
                    tint = Color.Unspecified
                )
            }
        },
        supportingText = when {
            // The error takes priority over the hint, so hintText is hidden whenever isError is
            // true. With no error and no hint, supportingText is null and no supporting row is
            // drawn.
            isError -> {
                { -> drawSupportingErrorText(errorText, errorTestTag) }
            }
            // Only null is checked, so an empty hintText still produces a blank supporting row.
            hintText != null -> {
                { ->
                    Text(
                        text = hintText,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.testTag("${testTag}_subtext")
                    )
                }
            }
            else -> null
        },
        isError = isError,
        visualTransformation = if (passwordVisible)
            VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(
            onDone = onKeyboardAction
        ),
        colors = colors
    )
}
