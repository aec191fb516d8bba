package com.raltevo.android.vhbuildertools.utils

/** ScreenDimens under the package some screens import it from. */
typealias ScreenDimens = com.raltevo.android.vhbuildertools.dimens.ScreenDimens
