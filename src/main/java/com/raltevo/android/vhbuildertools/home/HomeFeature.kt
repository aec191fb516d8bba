/*
 * Registers the home feature with the app's navigation. It adds four destinations to the nav graph
 * and builds a bottom-bar tab for each of the same four screens. The companion object supplies the
 * feature's name and start route. The tab order here sets the order in which the tabs appear in
 * the list.
 */
package com.raltevo.android.vhbuildertools.home

import androidx.navigation.NavGraphBuilder
import com.raltevo.android.vhbuildertools.feature.Feature
import com.raltevo.android.vhbuildertools.feature.FeatureConfig
import com.raltevo.android.vhbuildertools.feature.addDestination
import com.raltevo.android.vhbuildertools.navigation.NavContent
import com.raltevo.android.vhbuildertools.navigation.NavigationBarItemWidget
import com.gallazo.library.experience.ControlPlane.ContentKey
import com.gallazo.vanmo.home.R

class HomeFeature : Feature {
    /**
     * The companion object itself is the feature's config, so getRoute and getName come from it.
     */
    override val config = Companion

    override fun NavGraphBuilder.addDestinations() {
        addDestination(HomeScreen())
        addDestination(DepositsNav())
        addDestination(PaymentsNav())
        addDestination(MenuNav())
    }

    /**
     * Built anew on every read. Each tab pairs a control-plane content key with a label, a
     * destination route, and separate icons for the normal and selected states.
     */
    override val tabs: List<NavigationBarItemWidget>
        get() = listOf(
            NavigationBarItemWidget(
                ContentKey.HomeTab,
                NavContent("Home", HomeScreen.destination, imageSrc = R.drawable.home, selectedImageSrc = R.drawable.home_selected),
            ),
            NavigationBarItemWidget(
                ContentKey.DepositsTab,
                NavContent("Deposits", DepositsNav.destination, imageSrc = R.drawable.deposit, selectedImageSrc = R.drawable.deposit_selected),
            ),
            NavigationBarItemWidget(
                ContentKey.PaymentsTab,
                NavContent(
                    "Pay & Transfer",
                    PaymentsNav.destination, imageSrc = R.drawable.paytransfer, selectedImageSrc = R.drawable.paytransfer_selected
                ),
            ),
            NavigationBarItemWidget(
                ContentKey.MenuTab,
                NavContent("Menu", MenuNav.destination, imageSrc = R.drawable.menu, selectedImageSrc = R.drawable.menu_selected)
            )
        )

    /**
     * The start route is HomeScreen's destination, so navigating to this feature lands on the home
     * screen.
     */
    companion object : FeatureConfig {
        private val featureName = "HomeFeature"
        private val homeRoute = HomeScreen.destination

        override fun getRoute(): String {
            return homeRoute
        }

        override fun getName(): String {
            return featureName
        }
    }
}
