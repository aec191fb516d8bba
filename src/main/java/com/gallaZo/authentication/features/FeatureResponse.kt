package com.gallazo.authentication.features

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.moshi.g
import com.gallazo.library.network.Status

@Keep
data class FeatureResponse(
    val status: Status,
    @g(name = "features") val featuresList: List<FeatureSwitch>
)
