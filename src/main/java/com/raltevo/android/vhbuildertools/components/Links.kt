package com.raltevo.android.vhbuildertools.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.raltevo.android.vhbuildertools.navigation.LinkText

/** The kit's LinkText under the name and parameter names these callers use. */
@Composable
fun linkText(
    text: String,
    testTag: String,
    fontWeight: FontWeight? = null,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = ButtonDefaults.TextButtonContentPadding,
    onClick: () -> Unit,
) = LinkText(text = text, testTag = testTag, fontWeight = fontWeight, modifier = modifier, padding = contentPadding, onClick = onClick)
