/*
 * Renders a PIN entry field that masks its digits until the user reveals them, built on the
 * Material3 outlined text field. The caller owns the text: it passes the current value in and
 * receives each edit through the change callback. Masking and the trailing show/hide icon both
 * follow the shared PasswordControl's isVisible state, and tapping the icon calls toggle() on that
 * control, so every field bound to the same control switches together. A second overload renames
 * the parameters for callers and forwards them, keeping the theme's default colors.
 */
package com.raltevo.android.vhbuildertools.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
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
import com.raltevo.android.vhbuildertools.navigation.showHideTag
import com.raltevo.android.vhbuildertools.navigation.PasswordControl
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.TextFieldStyle
import com.gallazo.vanmo.corelibrary.R

/**
 * The defaults ask for a numeric password keyboard with autocorrect off and a Done action, and
 * take the colors from the theme manager's Default text-field style; callers can replace any of
 * these.
 */
@Composable
fun pinTextField(
    modifier: Modifier,
    text: String,
    onChange: (String) -> Unit,
    label: String,
    supportingText: String,
    isError: Boolean,
    testTag: String,
    passwordControl: PasswordControl,
    colors: TextFieldColors = LocalThemeManager.current.getTextFieldColors(TextFieldStyle.Default),
    options: KeyboardOptions = KeyboardOptions(
        autoCorrectEnabled = false,
        keyboardType = KeyboardType.NumberPassword,
        imeAction = ImeAction.Done
    ),
    keyboardActions: KeyboardActions = KeyboardActions.Default
) {
    // Collected once; drives both the masking and the show/hide icon.
    val isVisible = passwordControl.isVisible.collectAsState()
    // Masking only changes what is drawn, so onChange still receives the real digits; with the PIN
    // hidden, "1234" appears as four bullet characters.
    val visualTransformation = if (isVisible.value) {
        VisualTransformation.None
    } else {
        PasswordVisualTransformation()
    }

    // The field is single-line and sets 20sp bold over the surrounding text style; the caller's
    // testTag goes on the field itself, while the icon button gets the shared showHideTag.
    OutlinedTextField(
        value = text,
        onValueChange = onChange,
        modifier = modifier.testTag(testTag),
        textStyle = LocalTextStyle.current.copy(fontSize = 20.sp, fontWeight = FontWeight.Bold),
        label = { Text(label) },
        trailingIcon = {
            IconButton(
                onClick = { passwordControl.toggle() },
                modifier = Modifier.testTag(showHideTag)
            ) {
                // The icon shows the current state, but its contentDescription names the action a
                // tap will perform, so a visible PIN is announced as "hide pin"; an Unspecified
                // tint keeps the drawable's own colors.
                if (isVisible.value) {
                    Icon(
                        painter = painterResource(id = R.drawable.password_visible),
                        contentDescription = "hide pin",
                        tint = Color.Unspecified
                    )
                } else {
                    Icon(
                        painter = painterResource(id = R.drawable.password_hidden),
                        contentDescription = "show pin",
                        tint = Color.Unspecified
                    )
                }
            }
        },
        supportingText = {
            if (isError) {
                // In the error state an error icon sits 4dp before the helper text; its null
                // contentDescription means accessibility services read only the text.
                Row {
                    Icon(
                        painter = painterResource(id = R.drawable.messaging_error),
                        contentDescription = null
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = supportingText,
                        fontSize = 13.sp
                    )
                }
            } else {
                // Without an error the same 13sp helper text is drawn without the icon, so its
                // size stays the same when the error state changes.
                Text(
                    text = supportingText,
                    fontSize = 13.sp
                )
            }
        },
        isError = isError,
        visualTransformation = visualTransformation,
        keyboardOptions = options,
        keyboardActions = keyboardActions,
        singleLine = true,
        colors = colors
    )
}

/** The PIN field as the mobile-token screens call it: the helper line under it, tagged contentDescription, events its show/hide control. */
@Composable
fun pinTextField(
    modifier: Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    helper: String,
    isError: Boolean,
    contentDescription: String,
    events: PasswordControl,
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        autoCorrectEnabled = false,
        keyboardType = KeyboardType.NumberPassword,
        imeAction = ImeAction.Done
    ),
    keyboardActions: KeyboardActions = KeyboardActions.Default
) = pinTextField(modifier, value, onValueChange, label, helper, isError, contentDescription, events,
    options = keyboardOptions, keyboardActions = keyboardActions)
