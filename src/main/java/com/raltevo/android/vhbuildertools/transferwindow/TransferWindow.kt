package com.raltevo.android.vhbuildertools.transferwindow

/** The part of the (Pacific) day a transfer is made in; it decides which dates and times can be chosen. */
enum class TransferWindow { PRE_DAY, DAY, LATE_DAY, POST_DAY, LOCKOUT }
