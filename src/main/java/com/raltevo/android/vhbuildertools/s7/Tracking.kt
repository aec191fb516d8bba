package com.raltevo.android.vhbuildertools.s7

import com.gallazo.library.logging.AnalyticsScreenType
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.raltevo.android.vhbuildertools.logging2.LogManager

// The splash's LogManager extensions under their short names (trackPermissions = a, trackScreen = b).

/** Logs the permissions the user has not granted, as one event. */
@OptIn(ExperimentalPermissionsApi::class)
fun LogManager.a(revokedPermissions: List<PermissionState>) =
    logEvent("permissionsRevoked", mapOf("permissions" to revokedPermissions.joinToString(",") { it.permission }))

/** Logs a page load of the given screen. */
fun LogManager.b(screenId: String) = logPageLoad(screenId, screenId, AnalyticsScreenType.FullScreen.name)
