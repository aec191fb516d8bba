/*
 * Draws a single divider inside a lazy list item, colored from the theme held in the given State.
 * Reading state.value during composition makes the divider recompose when the theme changes.
 */
package com.raltevo.android.vhbuildertools.createtransfer

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.raltevo.android.vhbuildertools.theme.ThemeColorsProvider
import com.raltevo.android.vhbuildertools.theme.color

private class BalanceTextItem(
    private val state: State<ThemeColorsProvider>,
) {
    @Composable
    fun LazyItemScope.Content() {
        Divider(
            color = state.value.colors.dividers.divider.color,
        )
    }
}
