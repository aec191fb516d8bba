/*
 * Pairs a response status with the feature switches that Moshi reads from the "features" key.
 */
package com.gallazo.authentication.features

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.gallazo.library.network.Status

@Keep
data class FeatureResponse(
    val status: Status,
    @Json(name = "features") val featuresList: List<FeatureSwitch>
)
