package com.raltevo.android.vhbuildertools.biometrics

/**
 * The biometrics util under the short name the Transmit UI handler injects; BiometricChoiceViewModel
 * injects it by its name.
 */
typealias M = BiometricStatus
