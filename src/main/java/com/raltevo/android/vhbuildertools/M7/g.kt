package com.raltevo.android.vhbuildertools.M7

// The short name SplashActivity and TransmitManagerImpl inject for the readable interface (c = initialize, b = trackEvent).
typealias g = com.raltevo.android.vhbuildertools.mno.ProveMnoManager
