package com.raltevo.android.vhbuildertools.M7

// The short name TransmitManagerImpl passes for the readable flow names.
typealias d = com.raltevo.android.vhbuildertools.mno.ProveMnoFlow
