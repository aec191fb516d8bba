package com.raltevo.android.vhbuildertools.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.raltevo.android.vhbuildertools.navigation.PrimaryButton
import com.raltevo.android.vhbuildertools.navigation.SecondaryButton

/** The kit's PrimaryButton under the name and parameter names these callers use. */
@Composable
fun primaryButton(text: String, testTag: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit = {}) =
    PrimaryButton(label = text, testTag = testTag, enabled = enabled, modifier = modifier, onClick = onClick)

/** The kit's SecondaryButton under the name and parameter names these callers use. */
@Composable
fun secondaryButton(text: String, testTag: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit = {}) =
    SecondaryButton(label = text, testTag = testTag, enabled = enabled, modifier = modifier, onClick = onClick)

/** The primary button with its subtitle as a second line of its label. */
@Composable
fun primaryButton(text: String, subtitle: String, modifier: Modifier = Modifier, onClick: () -> Unit) =
    PrimaryButton(label = "$text\n$subtitle", testTag = text, modifier = modifier, onClick = onClick)
