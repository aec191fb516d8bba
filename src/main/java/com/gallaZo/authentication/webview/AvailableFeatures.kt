/*
 * Flags for which features are on.
 */
package com.gallazo.authentication.webview

import androidx.annotation.Keep

/**
 * Every flag defaults to true except faceVoiceBiometrics, and softToken has no default, so every
 * caller must pass it.
 */
@Keep
data class AvailableFeatures(
    val multiWindowSupport: Boolean = true,
    val openNewWindow: Boolean = true,
    val printCurrentWindow: Boolean = true,
    val availableNewWindows: Boolean = true,
    val getDeviceInfo: Boolean = true,
    val openUrlInBrowser: Boolean = true,
    val faceVoiceBiometrics: Boolean = false,
    val softToken:Boolean
)
