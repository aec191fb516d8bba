package com.raltevo.android.vhbuildertools.F7

// The short name SplashActivity injects (as FeatureSwitchRepository) for the readable class; e() runs the check.
typealias a = com.raltevo.android.vhbuildertools.featureswitch.FeatureSwitchRepository
