package com.raltevo.android.vhbuildertools.ui

/** The column a sheet's content is laid out in, under the name the sheets' content takes it by. */
typealias CardScope = androidx.compose.foundation.layout.ColumnScope
