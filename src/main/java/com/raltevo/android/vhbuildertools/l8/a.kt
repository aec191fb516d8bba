package com.raltevo.android.vhbuildertools.l8

/** A service's base URL (ServiceUrls) under the short name the transfers service takes. */
typealias a = com.raltevo.android.vhbuildertools.environment.ServiceUrls
