package com.gallazo.authentication.experience

import com.gallazo.library.experience.ControlPlane

/**
 * Source of experience content.
 *
 * @property name The name of this content source.
 */
interface ContentSource {
    /**
     * Holds the same four keys as the widget presets in PxpContent; the set gives membership
     * checks without regard to order.
     */
    companion object {
        /** Content keys of the widgets. */
        val widgetKeys =
            setOf(
                ControlPlane.ContentKey.NoServices,
                ControlPlane.ContentKey.Deposits,
                ControlPlane.ContentKey.WOEM,
                ControlPlane.ContentKey.Accounts,
            )

        /** The widget keys under the name the providers read them by. */
        val defaults get() = this
        fun contentKeys(): Set<ControlPlane.ContentKey> = widgetKeys
    }

    /**
     * Only identifies this source; the interface sets no format or uniqueness rule for it.
     */
    val name: String

    /**
     * Refreshes the content of the given [layout].
     */
    suspend fun refreshLayout(layout: ControlPlane.Layout)

    /**
     * Checks eligibility for this [companyId] and [userId].
     *
     * @param companyId The company identifier.
     * @param userId The user identifier.
     *
     * @return A Boolean indicating the user's eligibility.
     */
    suspend fun isEligible(companyId: String, userId: String): Boolean

    /**
     * Last known content by Layout.
     *
     * @return A Map of the layout content by the Layout key.
     */
    fun getContentByLayout(): Map<ControlPlane.Layout, List<PxpContent>>
}

/** The last known content by Layout, under the name the control plane reads it by. */
val ContentSource.contentByLayout: Map<ControlPlane.Layout, List<PxpContent>> get() = getContentByLayout()
