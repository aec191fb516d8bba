/*
 * Renders a single-line search text field with rounded ends that keeps no text of its own: it
 * shows value and sends every edit through onValueChange. The background colour comes from the
 * default theme variant, and a trailing clear button sends an empty string through the same
 * callback, so the caller sees clearing as an ordinary edit.
 */
package com.raltevo.android.vhbuildertools.components2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.Z.G0
import com.raltevo.android.vhbuildertools.testing.LocalTestTagArgument
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeVariant
import com.gallazo.vanmo.transfers.R

/**
 * The parent must store the text and pass back what onValueChange receives, otherwise typing has
 * no visible effect.
 */
@Composable
fun SearchField(modifier: Modifier, value: String, onValueChange: (String) -> Unit) {
    // The theme value is read during composition, so a change to the default theme variant
    // recomposes the field with new colours.
    val currentState = LocalThemeManager.current.themeState(ThemeVariant.Default).value
    // The test tag is formatted from a string resource with LocalTestTagArgument, so each instance
    // can carry a distinct tag; the caller's modifier comes first in the chain.
    val searchModifier = modifier
        .testTag(stringResource(R.string.test_tag_search_value, LocalTestTagArgument.current))
        .fillMaxWidth()
    // The radius of 50 is used as dp for the background and for the field; Compose caps a corner
    // radius at half the field height, which gives pill-shaped ends.
    val borderRadius = 50f
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = searchModifier
            .background(
                color = currentState.colors.surface.container,
                shape = RoundedCornerShape(borderRadius.dp),
            ),
        shape = RoundedCornerShape(borderRadius.dp),
        colors = G0.a.d(
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent,
            errorIndicatorColor = Color.Transparent,
        ),
        singleLine = true,
        keyboardOptions = KeyboardOptions(autoCorrect = false, imeAction = ImeAction.Search),
        placeholder = SearchFieldComposables.searchAccountsLabel,
        leadingIcon = SearchFieldComposables.searchIcon,
        trailingIcon = {
            // The clear button is only shown while there is text to clear.
            if (value.isNotEmpty()) {
                // Clicking does not clear anything locally; the field only empties once the caller
                // feeds the empty string back as value.
                IconButton(
                    modifier = Modifier.testTag(stringResource(R.string.test_tag_search_clear, LocalTestTagArgument.current)),
                    onClick = { onValueChange("") },
                    content = SearchFieldComposables.clearIcon,
                )
            }
        },
    )
}
