/*
 * Renders a pill-shaped search field that filters a list of options supplied by the caller as the
 * user types. The caller holds both the text and the filtered list. Each edit reports the new text
 * first, then the options that contain it, ignoring case. The clear button reports an empty string
 * and the full list. Both test tags take their prefix from LocalTestTagPrefix.
 */
package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.testtags.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.theme.LocalAppTheme

@Composable
fun SearchField(
    modifier: Modifier = Modifier,
    searchText: String,
    onSearchTextChange: (String) -> Unit,
    selectionOptions: List<String>,
    onFilteredOptionsChange: (List<String>) -> Unit,
    singleLine: Boolean = true,
) {
    // Caller modifiers come first, then full width, padding, the test tag and the themed input
    // background. The background is applied after the padding, so it fills only the area inside
    // the padding.
    val fieldModifier = modifier.then(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 24.dp)
            .testTag(LocalTestTagPrefix.current + "searchfield")
            .background(
                LocalAppTheme.current.colors().value.surface.input.background,
                RoundedCornerShape(50.dp),
            )
    )
    // Uses the same 50 dp radius as the background, so the field's own container outline lines up
    // with it.
    val shape = RoundedCornerShape(50.dp)
    val colors = LocalAppTheme.current.textFieldColors()
    TextField(
        modifier = fieldModifier,
        value = searchText,
        onValueChange = { onSearchTextChanged(onSearchTextChange, onFilteredOptionsChange, selectionOptions, it) },
        placeholder = { Text(text = "Search") },
        leadingIcon = { Icon(imageVector = Icons.Default.Search, contentDescription = null) },
        trailingIcon = {
            // Clears the search text and restores the full option list
            IconButton(
                onClick = {
                    onSearchTextChange("")
                    onFilteredOptionsChange(selectionOptions)
                },
                modifier = Modifier.testTag(LocalTestTagPrefix.current + "clearsearchbutton"),
            ) {
                Icon(imageVector = Icons.Default.Clear, contentDescription = null)
            }
        },
        singleLine = singleLine,
        shape = shape,
        colors = colors,
    )
}

private fun onSearchTextChanged(
    onSearchTextChange: (String) -> Unit,
    onFilteredOptionsChange: (List<String>) -> Unit,
    selectionOptions: List<String>,
    it: String,
) {
    onSearchTextChange(it)
    // Matching is a case-insensitive substring test, so "ap" keeps both "Apple" and "Grape". An
    // empty text matches every option and returns the full list.
    onFilteredOptionsChange(selectionOptions.filter { option -> option.contains(it, ignoreCase = true) })
}
