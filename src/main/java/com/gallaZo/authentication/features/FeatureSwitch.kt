package com.gallazo.authentication.features

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.moshi.g

/**
 * The three flags are independent; no combination between them is enforced here.
 */
@Keep
data class FeatureSwitch(
    @g(name = "name") val name: String,
    @g(name = "featureAvailable") val isFeatureAvailable: Boolean,
    @g(name = "featureInPilot") val isFeatureInPilot: Boolean,
    @g(name = "userInpilot") val isUserInPilot: Boolean
)
