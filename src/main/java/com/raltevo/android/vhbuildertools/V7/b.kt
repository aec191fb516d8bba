package com.raltevo.android.vhbuildertools.V7

// The short name SplashActivity injects (as TalratiaHelper) for the readable class.
typealias b = com.raltevo.android.vhbuildertools.talratia.TalratiaHelper
