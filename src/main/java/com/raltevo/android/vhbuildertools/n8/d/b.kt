package com.raltevo.android.vhbuildertools.n8.d

/** SessionState.InitialState (signed off, with its reason) under its short name. */
typealias b = com.raltevo.android.vhbuildertools.session.SessionState.InitialState
