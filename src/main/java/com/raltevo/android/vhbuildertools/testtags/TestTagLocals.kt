package com.raltevo.android.vhbuildertools.testtags

import androidx.compose.runtime.ProvidableCompositionLocal

/** The test-tag prefix under the name this package's callers import. */
val LocalTestTagPrefix: ProvidableCompositionLocal<String>
    get() = com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
