package com.raltevo.android.vhbuildertools.k8

// The app's navigator under the name the check-details screen imports.
typealias m = com.raltevo.android.vhbuildertools.navigation.NavigationManager
