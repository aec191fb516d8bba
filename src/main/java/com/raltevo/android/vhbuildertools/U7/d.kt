package com.raltevo.android.vhbuildertools.U7

/** The splash screen's and TransmitManagerImpl's name for the app's TransmitWrapper. */
typealias d = com.raltevo.android.vhbuildertools.transmit.TransmitWrapper
