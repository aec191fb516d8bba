package com.raltevo.android.vhbuildertools.sectionstate

import com.raltevo.android.vhbuildertools.logging2.LogManager

/** The log call under the name this package's trackers use. */
internal fun LogManager.logMessage(tag: String, message: String) = logInfo(tag, message)
