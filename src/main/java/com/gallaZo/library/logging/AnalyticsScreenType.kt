/*
 * Screen kinds an analytics event may name; @Keep preserves the constant names.
 */
package com.gallazo.library.logging

import androidx.annotation.Keep

@Keep
enum class AnalyticsScreenType {
    FullScreen, BottomSheet, L0, L1, L2, L3, W0, WEB_VIEW
}
