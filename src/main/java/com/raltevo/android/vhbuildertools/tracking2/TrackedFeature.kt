/*
 * The nine features that serve as keys of the tracking toggle map.
 */
package com.raltevo.android.vhbuildertools.tracking2

enum class TrackedFeature {
    PROFILE_DETAILS,
    SUPPORT_CSO,
    SERVICE_REQUEST,
    SERVICE_REQUEST_CREATE_CASE,
    GET_PROFILE_INFO,
    GET_COUNTRY_CODE,
    VALIDATE_PROFILE,
    GET_PROFILE_INFO_EDIT_EMAIL,
    VALIDATE_PROFILE_EDIT_EMAIL
}
