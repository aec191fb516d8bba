/*
 * Contract for a map from features to Boolean toggles, plus an init step that fills it.
 */
package com.raltevo.android.vhbuildertools.tracking2

interface TrackingToggles {
    fun init()
    val screenToggles: MutableMap<TrackedFeature, Boolean>
}
