package com.raltevo.android.vhbuildertools.f8

/** A feature's deep link: uriPattern(featureName) is the link's URI pattern. */
object FeatureDeepLinks {
    fun uriPattern(featureName: String): String = "vantage://feature/$featureName"
}
