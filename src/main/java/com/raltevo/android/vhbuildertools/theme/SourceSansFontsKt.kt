/*
 * Defines one font family from two variable font files: the upright one is used by default, and
 * the italic one is used when text asks for FontStyle.Italic.
 */
package com.raltevo.android.vhbuildertools.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import com.gallazo.vanmo.corelibrary.R

val sourceSans3FontFamily: FontFamily =
    FontFamily(
        Font(R.font.sourcesans3_variable),
        Font(
            R.font.sourcesans3_italic_variable,
            style = FontStyle.Italic
        )
    )
