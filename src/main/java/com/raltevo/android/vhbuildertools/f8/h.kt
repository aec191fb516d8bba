package com.raltevo.android.vhbuildertools.f8

/** The widget type under the name this package's callers import. */
typealias h = com.raltevo.android.vhbuildertools.widget.Widget
