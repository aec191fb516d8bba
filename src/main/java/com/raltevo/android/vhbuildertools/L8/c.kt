package com.raltevo.android.vhbuildertools.L8

// A discretionary-data field under its short name; c.e(presenter) / c.d(presenter) are its
// companion's required and optional field states.
typealias c = com.raltevo.android.vhbuildertools.deposit.DiscretionaryData
