package com.raltevo.android.vhbuildertools.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.raltevo.android.vhbuildertools.navigation.PrimaryButton
import com.raltevo.android.vhbuildertools.navigation.SecondaryButton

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
