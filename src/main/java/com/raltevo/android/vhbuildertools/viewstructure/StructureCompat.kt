package com.raltevo.android.vhbuildertools.viewstructure

// androidx.core's ViewStructureCompat under a shortened name.

typealias StructureCompat = androidx.core.view.ViewStructureCompat
