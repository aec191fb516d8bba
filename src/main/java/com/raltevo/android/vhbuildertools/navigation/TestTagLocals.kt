package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/** The kinds of progress spinner. */
enum class SpinnerType { Default }

/** The prefix the kit's components put before their test tags (the screen's id). */
val LocalTestTagPrefix: ProvidableCompositionLocal<String> = staticCompositionLocalOf { "" }

/** The test-tag prefix under the name screens provide their screen id by. */
val LocalScreenId: ProvidableCompositionLocal<String> get() = LocalTestTagPrefix

/** The test-tag prefix under the name the account search field's icon reads it by. */
val LocalTestTagValue: ProvidableCompositionLocal<String> get() = LocalTestTagPrefix
