package com.raltevo.android.vhbuildertools.testtag

import androidx.compose.runtime.ProvidableCompositionLocal

/** The test-tag prefix (the screen's id and "_") under the names the time option rows read. */
val LocalTestTagId: ProvidableCompositionLocal<String>
    get() = com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
val LocalTestTagSuffix: ProvidableCompositionLocal<String>
    get() = com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
