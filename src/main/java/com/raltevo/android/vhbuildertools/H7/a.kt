package com.raltevo.android.vhbuildertools.H7

/** The short name SplashActivity imports the device-risk task under. */
typealias a = com.raltevo.android.vhbuildertools.inauth.InAuthTask
