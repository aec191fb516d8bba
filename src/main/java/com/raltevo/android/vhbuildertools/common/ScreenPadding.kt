package com.raltevo.android.vhbuildertools.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.navigation.TertiaryButton

/** The detail lists' own padding: none at the sides (their rows pad themselves), 14dp above and below. */
@Composable
fun horizontalPadding(): Dp = 0.dp

@Composable
fun verticalPadding(): Dp = 14.dp

@Composable
fun isTablet(): Boolean = com.raltevo.android.vhbuildertools.W8.isTablet()

/** TertiaryButton as the deposit account card calls it. */
@Composable
fun tertiaryButton(text: String, testTag: String, modifier: Modifier = Modifier, onClick: () -> Unit) =
    TertiaryButton(text = text, testTag = testTag, modifier = modifier, onClick = onClick)
