package com.raltevo.android.vhbuildertools.A7

// The short name SplashActivity injects (as BootstrapRepository) for the readable class; a() loads the bootstrap.
typealias i = com.raltevo.android.vhbuildertools.constants.BootstrapConfig
