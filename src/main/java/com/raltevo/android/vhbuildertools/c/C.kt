package com.raltevo.android.vhbuildertools.c

// androidx.activity's OnBackPressedDispatcher under its short name (the screens' close handler).
typealias C = androidx.activity.OnBackPressedDispatcher
