package com.raltevo.android.vhbuildertools.n8.d

/** SessionState.AuthenticatedState under its short name. */
typealias a = com.raltevo.android.vhbuildertools.session.SessionState.AuthenticatedState
