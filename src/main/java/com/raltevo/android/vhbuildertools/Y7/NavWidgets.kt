package com.raltevo.android.vhbuildertools.Y7

/** The navigation frame's nav widget and entry under the short names the transfers feature uses. */
typealias a1 = com.raltevo.android.vhbuildertools.navigation.PrimaryNavWidget
typealias X0 = com.raltevo.android.vhbuildertools.navigation.NavContent
