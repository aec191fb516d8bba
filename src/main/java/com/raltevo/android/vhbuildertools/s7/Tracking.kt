package com.raltevo.android.vhbuildertools.s7

import com.gallazo.library.logging.AnalyticsScreenType
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.raltevo.android.vhbuildertools.logging2.LogManager

/** Logs the permissions the user has not granted, as one event. */
@OptIn(ExperimentalPermissionsApi::class)
fun LogManager.trackPermissions(revokedPermissions: List<PermissionState>) =
    logEvent("permissionsRevoked", mapOf("permissions" to revokedPermissions.joinToString(",") { it.permission }))

/** Logs a page load of the given screen. */
fun LogManager.trackScreen(screenId: String) = logPageLoad(screenId, screenId, AnalyticsScreenType.FullScreen.name)
