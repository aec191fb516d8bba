/*
 * Holds a toggle map that starts empty and is filled only when init runs. Until init is called,
 * every lookup returns null.
 */
package com.raltevo.android.vhbuildertools.tracking2

class DefaultTrackingToggles :
    TrackingToggles {

    override var screenToggles: MutableMap<TrackedFeature, Boolean> = mutableMapOf()

    override fun init() {
        // A fresh map replaces the old one, so entries added earlier are discarded, and code
        // holding the old map keeps seeing that map.
        screenToggles = mutableMapOf()

        // These assignments set all nine TrackedFeature constants to true.
        screenToggles[TrackedFeature.PROFILE_DETAILS] = true
        screenToggles[TrackedFeature.SUPPORT_CSO] = true
        screenToggles[TrackedFeature.SERVICE_REQUEST] = true
        screenToggles[TrackedFeature.SERVICE_REQUEST_CREATE_CASE] = true
        screenToggles[TrackedFeature.GET_PROFILE_INFO] = true
        screenToggles[TrackedFeature.GET_COUNTRY_CODE] = true
        screenToggles[TrackedFeature.VALIDATE_PROFILE] = true
        screenToggles[TrackedFeature.GET_PROFILE_INFO_EDIT_EMAIL] = true
        screenToggles[TrackedFeature.VALIDATE_PROFILE_EDIT_EMAIL] = true
    }
}
