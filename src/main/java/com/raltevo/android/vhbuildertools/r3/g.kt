package com.raltevo.android.vhbuildertools.r3

// The capture a screen can start again, under the short name BaseScreen's callers use.
typealias g = com.raltevo.android.vhbuildertools.camera.RetakeLauncher
