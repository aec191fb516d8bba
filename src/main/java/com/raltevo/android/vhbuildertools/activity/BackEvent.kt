package com.raltevo.android.vhbuildertools.activity

// androidx.activity's BackEventCompat under a shortened name.

typealias BackEvent = androidx.activity.BackEventCompat
