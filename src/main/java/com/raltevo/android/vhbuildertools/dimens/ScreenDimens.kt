package com.raltevo.android.vhbuildertools.dimens

import androidx.compose.runtime.Composable

/** Screen-size rules the account detail screens lay out by. */
object ScreenDimens {
    /** Large (tablet) layouts pad their content 50dp at the sides. */
    @Composable
    fun isLargeScreen(): Boolean = com.raltevo.android.vhbuildertools.W8.isTablet()
}
