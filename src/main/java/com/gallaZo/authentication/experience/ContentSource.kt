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
    suspend fun isEligible(companyId: String, userId: String?): Boolean

    /**
     * Last known content by Layout.
     *
     * @return A Map of the layout content by the Layout key.
     */
    fun getContentByLayout(): Map<ControlPlane.Layout, List<PxpContent>>
}
