package com.raltevo.android.vhbuildertools.platform

/** The widget type under the name this package's callers import. */
typealias Widget = com.raltevo.android.vhbuildertools.widget.Widget
