package com.raltevo.android.vhbuildertools.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.navigation.PrimaryButton
import com.raltevo.android.vhbuildertools.navigation.SecondaryButton
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager

/** The kit's PrimaryButton under the name and parameter names these callers use. */
@Composable
fun primaryButton(text: String, testTag: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit = {}) =
    PrimaryButton(label = text, testTag = testTag, enabled = enabled, modifier = modifier, onClick = onClick)

/** PrimaryButton as the filter sheet calls it: btnName tagged contentDescription, with its own border. */
@Composable
fun primaryButton(btnName: String, contentDescription: String, isEnabled: Boolean = true, modifier: Modifier = Modifier, border: BorderStroke?, onClick: () -> Unit) =
    PrimaryButton(label = btnName, testTag = contentDescription, enabled = isEnabled, modifier = modifier, border = border, onClick = onClick)

/** The kit's SecondaryButton under the name and parameter names these callers use. */
@Composable
fun secondaryButton(text: String, testTag: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit = {}) =
    SecondaryButton(label = text, testTag = testTag, enabled = enabled, modifier = modifier, onClick = onClick)

/**
 * The primary button with a smaller second line (subtitle) under its label; the caller's modifier tags it.
 * The subtitle comes after the modifier, so a call (text, testTag, modifier =, onClick =) takes the tagged button.
 */
@Composable
fun primaryButton(text: String, modifier: Modifier = Modifier, subtitle: String, onClick: () -> Unit) =
    Button(onClick = onClick, modifier = modifier, colors = LocalThemeManager.current.primaryButtonColors()) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(text)
            Text(subtitle, fontSize = 12.sp)
        }
    }
