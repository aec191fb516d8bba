package com.raltevo.android.vhbuildertools.k8

// The app's navigator under the names this package's callers import.
typealias NavigationManager = com.raltevo.android.vhbuildertools.navigation.NavigationManager
typealias m = com.raltevo.android.vhbuildertools.navigation.NavigationManager
