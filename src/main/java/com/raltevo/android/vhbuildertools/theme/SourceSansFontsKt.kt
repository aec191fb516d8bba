package com.raltevo.android.vhbuildertools.theme

import com.raltevo.android.vhbuildertools.d1.a
import com.raltevo.android.vhbuildertools.d1.b
import com.raltevo.android.vhbuildertools.d1.l
import com.raltevo.android.vhbuildertools.d1.w
import com.gallazo.vanmo.corelibrary.R

/**
 * One family built from an upright and an italic variable file; only the italic entry sets a
 * style.
 */
val sourceSans3FontFamily: l =
    a(
        b(R.font.sourcesans3_variable),
        b(
            R.font.sourcesans3_italic_variable,
            style = w.b.a()
        )
    )
