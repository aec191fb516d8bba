package com.raltevo.android.vhbuildertools.device

import androidx.compose.runtime.Composable

/** The screen-size checks under the package the filter sheets import them from. */
@Composable
fun isLandscape(): Boolean = com.raltevo.android.vhbuildertools.W8.isLandscape()

@Composable
fun isTablet(): Boolean = com.raltevo.android.vhbuildertools.W8.isTablet()
