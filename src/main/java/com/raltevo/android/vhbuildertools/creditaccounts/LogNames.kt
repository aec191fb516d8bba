package com.raltevo.android.vhbuildertools.creditaccounts

import com.raltevo.android.vhbuildertools.logging2.LogManager

// The log calls under the names this package's view models use.

internal fun LogManager.logMessage(tag: String, message: String) = logInfo(tag, message)

internal fun LogManager.logUnexpected(tag: String, message: String) = logWarning(tag, message)
