/*
 * Pairs a control-plane layout with its ordered content and provides two fixed layouts, reachable
 * as properties or same-valued functions.
 */
package com.gallazo.authentication.experience

import androidx.annotation.Keep
import com.gallazo.library.experience.ControlPlane

@Keep
data class PxpLayout(
    val layout: ControlPlane.Layout,
    val content: List<PxpContent>,
) {

    companion object {
        /**
         * Message center then profile, each named by content key alone.
         */
        val topNavLayout =
            PxpLayout(
                ControlPlane.Layout.TopNav,
                listOf(
                    PxpContent(contentKey = ControlPlane.ContentKey.MessageCenterNav),
                    PxpContent(contentKey = ControlPlane.ContentKey.ProfileNav),
                )
            )

        /**
         * Biometrics and mobile token toggles, in that order.
         */
        val appSettingsLayout =
            PxpLayout(
                ControlPlane.Layout.AppSettings,
                listOf(
                    PxpContent(contentKey = ControlPlane.ContentKey.BiometricsToggle),
                    PxpContent(contentKey = ControlPlane.ContentKey.MobileTokenToggle),
                ),
            )

        /**
         * Returns the shared instance, not a copy.
         */
        fun topNav() = topNavLayout
        fun appSettings() = appSettingsLayout
    }
}
