package com.raltevo.android.vhbuildertools.auth

/** Test tags of the sign-on flow's biometrics screens. */
object AuthTags {
    const val continueButton = "BiometricsSuccess_Continue"
    const val enableBiometricsButton = "OfferBiometrics_Enable"
    const val laterButton = "OfferBiometrics_Later"
    const val closeButton = "OfferBiometrics_Close"
}
