package com.raltevo.android.vhbuildertools.styles

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager

/** A formatted amount's colour: the theme's negative value colour when it holds a '-', else primary text. */
@Composable
fun amountColor(amount: String): Color {
    val text = LocalThemeManager.current.getThemeState().value.colors.text
    return if (amount.contains('-')) text.valueNegative else text.primary
}
