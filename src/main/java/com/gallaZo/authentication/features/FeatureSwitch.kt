/*
 * One named feature flag read from JSON, where @Json binds each property to its key, so
 * "userInpilot" must keep that exact spelling.
 */
package com.gallazo.authentication.features

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class FeatureSwitch(
    @Json(name = "name") val name: String,
    @Json(name = "featureAvailable") val isFeatureAvailable: Boolean,
    @Json(name = "featureInPilot") val isFeatureInPilot: Boolean,
    @Json(name = "userInpilot") val isUserInPilot: Boolean
)
