@file:JvmName("GlassboxEvents")
@file:JvmMultifileClass

package com.raltevo.android.vhbuildertools.events

import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.gallazo.authentication.experience.ContentSource
import com.gallazo.authentication.experience.contentByLayout
import com.gallazo.library.experience.ControlPlane

// The experience-response event of GlassboxEvents, in a file of its own so that the other events
// build without the experience types.

private const val logTag: String = "GlassboxMirror"

fun LogManager.experienceResponse(
    provider: String,
    outcome: Boolean,
    experienceProvider: ContentSource
) {
    // The fixed layout list decides the payload keys. A layout with no content still gets its key
    // with an empty string, so every event has the same shape. Items are joined with ", ", the
    // joinToString default.
    val layoutPayload = listOf(
        ControlPlane.Layout.Home,
        ControlPlane.Layout.Deposits,
        ControlPlane.Layout.Payments,
        ControlPlane.Layout.Lending,
        ControlPlane.Layout.Reports,
        ControlPlane.Layout.Markets,
        ControlPlane.Layout.ManageOrg,
        ControlPlane.Layout.Services,
        ControlPlane.Layout.BottomNav,
    ).associate { layout ->
        layout.name to experienceProvider.contentByLayout[layout]
            ?.joinToString { it.nameAndType() }
            .orEmpty()
    }

    val payload: Map<String, String> = mapOf(
        "outcome" to if (outcome) "Success" else "Fail",
        "provider" to provider
    ) + layoutPayload

    // Sent both as an event and as an info log under logTag, with the same payload.
    logEvent("VanMoExperienceResponse", payload)
    logInfo(logTag, "VanMoExperienceResponse", payload)
}
