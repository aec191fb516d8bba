package com.raltevo.android.vhbuildertools.testing

import androidx.compose.runtime.ProvidableCompositionLocal

/** The test-tag prefix under the name the account selectors read. */
val LocalTestTagArgument: ProvidableCompositionLocal<String>
    get() = com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
