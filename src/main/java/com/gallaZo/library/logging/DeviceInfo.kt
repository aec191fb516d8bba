/*
 * Device and app details as non-null strings, carried by each Configuration entry.
 */
package com.gallazo.library.logging

import androidx.annotation.Keep

@Keep
data class DeviceInfo(
    val appVersion: String,
    val device: String,
    val osVersion: String,
    val carrier: String
)
