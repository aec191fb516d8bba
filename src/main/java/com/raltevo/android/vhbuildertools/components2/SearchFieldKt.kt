package com.raltevo.android.vhbuildertools.components2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.testTag
import com.raltevo.android.vhbuildertools.M.g
import com.raltevo.android.vhbuildertools.N.B
import com.raltevo.android.vhbuildertools.U0.h
import com.raltevo.android.vhbuildertools.Z.G0
import com.raltevo.android.vhbuildertools.Z.H0
import com.raltevo.android.vhbuildertools.Z.n0
import com.raltevo.android.vhbuildertools.e1.r
import com.raltevo.android.vhbuildertools.q0.l
import com.raltevo.android.vhbuildertools.testing.LocalTestTagArgument
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeVariant
import com.raltevo.android.vhbuildertools.x0.G
import com.gallazo.vanmo.transfers.R

@Composable
fun SearchField(modifier: l, value: String, onValueChange: (String) -> Unit) {
    // Only the Default theme variant is read, so the search container color does not follow other
    // variants.
    val currentState = LocalThemeManager.current.themeState(ThemeVariant.Default).value
    val searchModifier = modifier
        .testTag(h.c(R.string.test_tag_search_value, LocalTestTagArgument.current))
        .fillMaxWidth()
    // One radius drives both the background shape and the shape argument so the fill and outline
    // keep the same corners; changing one call alone would let them differ.
    val borderRadius = 50f
    H0.b(
        value = value,
        onValueChange = onValueChange,
        modifier = searchModifier
            .background(
                color = currentState.colors.surface.container,
                shape = g.c(com.raltevo.android.vhbuildertools.n1.h(borderRadius)),
            ),
        shape = g.c(com.raltevo.android.vhbuildertools.n1.h(borderRadius)),
        colors = G0.a.d(
            focusedIndicatorColor = G.b.d(),
            unfocusedIndicatorColor = G.b.d(),
            disabledIndicatorColor = G.b.d(),
            errorIndicatorColor = G.b.d(),
        ),
        singleLine = true,
        keyboardOptions = B(autoCorrect = false, imeAction = r.b.g()),
        placeholder = SearchFieldComposables.searchAccountsLabel,
        leadingIcon = SearchFieldComposables.searchIcon,
        trailingIcon = {
            // The clear button is only shown while there is text to clear.
            if (value.isNotEmpty()) {
                // Clearing only reports an empty string through onValueChange; the caller owns the
                // text, so the button stays until the caller passes an empty value back.
                n0.a(
                    modifier = l.testTag(h.c(R.string.test_tag_search_clear, LocalTestTagArgument.current)),
                    onClick = { onValueChange("") },
                    content = SearchFieldComposables.clearIcon,
                )
            }
        },
    )
}
