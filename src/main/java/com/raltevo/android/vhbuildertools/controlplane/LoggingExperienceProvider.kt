package com.raltevo.android.vhbuildertools.controlplane

import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.gallazo.authentication.experience.ContentSource
import com.gallazo.authentication.experience.PxpContent
import com.gallazo.library.experience.ControlPlane.Layout

/**
 * The content source the control plane holds until a provider is selected for the signed-on
 * user: it has no content, and logs what is asked of it.
 */
class LoggingExperienceProvider(private val logManager: LogManager) : ContentSource {
    private val logTag = "LoggingExperienceProvider"

    override val name: String = "Logging"

    override suspend fun refreshLayout(layout: Layout) {
        logManager.logWarning(logTag, "refreshLayout $layout before a provider was selected")
    }

    override suspend fun isEligible(companyId: String, userId: String): Boolean {
        logManager.logWarning(logTag, "isEligible before a provider was selected")
        return false
    }

    override fun getContentByLayout(): Map<Layout, List<PxpContent>> = emptyMap()
}
