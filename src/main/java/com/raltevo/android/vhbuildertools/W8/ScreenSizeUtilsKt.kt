/*
 * Both composables read the current Configuration from LocalConfiguration, so callers recompose
 * when orientation or screen size changes.
 */
package com.raltevo.android.vhbuildertools.W8

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

@Composable
fun isLandscape(): Boolean {
    val configuration = LocalConfiguration.current
    return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
@Composable
fun isTablet(): Boolean {
    val configuration = LocalConfiguration.current
    // True for both the large and xlarge screen-size buckets, not just large.
    return configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
}
