/*
 * AuthenticationFeature is the FeatureContract that plugs the sign-on flow into the app's
 * navigation. registerScreens adds every authentication-related destination to a NavGraphBuilder,
 * getWidgets lists the widgets this feature contributes, and getDevConsoleWidgets supplies its
 * developer-console entry. The companion object is the feature's ScreenDestination: it names the
 * feature and makes AuthStartScreen's route the start route. That start route is only reachable
 * because registerScreens adds AuthStartScreen, and navigateToAuth navigates to it.
 */
package com.raltevo.android.vhbuildertools.auth

import androidx.navigation.NavGraphBuilder
import com.raltevo.android.vhbuildertools.biometrics.BiometricsEnrollmentScreen
import com.raltevo.android.vhbuildertools.biometrics.BiometricsSuccessScreen
import com.raltevo.android.vhbuildertools.biometrics.BiometricsToggleWidget
import com.raltevo.android.vhbuildertools.biometrics.SetupBiometricsScreen
import com.raltevo.android.vhbuildertools.cards.CardWidget
import com.raltevo.android.vhbuildertools.securevalidation.SelectContactScreen
import com.raltevo.android.vhbuildertools.securevalidation.ValidateCodeScreen
import com.raltevo.android.vhbuildertools.expensemanager.MessageCenterFeature
import com.raltevo.android.vhbuildertools.expensemanager.WoemScreen
import com.raltevo.android.vhbuildertools.expensemanager.WoemWidget
import com.raltevo.android.vhbuildertools.devconsole.AuthenticationDevConsoleWidget
import com.raltevo.android.vhbuildertools.feature.FeatureContract
import com.raltevo.android.vhbuildertools.feature.ScreenDestination
import com.raltevo.android.vhbuildertools.feature.Widget
import com.raltevo.android.vhbuildertools.feature.addScreen
import com.raltevo.android.vhbuildertools.footer.FooterWidget
import com.raltevo.android.vhbuildertools.navigation.NavContent
import com.raltevo.android.vhbuildertools.navigation.PrimaryNavWidget
import com.raltevo.android.vhbuildertools.navigation.TopNavWidget
import com.raltevo.android.vhbuildertools.serviceoutages.OutageBannerWidget
import com.raltevo.android.vhbuildertools.serviceoutages.OutageWidget
import com.raltevo.android.vhbuildertools.signoff.SignOffWidget
import com.raltevo.android.vhbuildertools.tiles.TileWidget
import com.raltevo.android.vhbuildertools.mobiletoken.MobileTokenToggleWidget
import com.raltevo.android.vhbuildertools.tokenvalidation.MobileTokenValidationScreen
import com.raltevo.android.vhbuildertools.tokenvalidation.TokenRevalidationScreen
import com.raltevo.android.vhbuildertools.tokenvalidation.TokenStatusScreen
import com.raltevo.android.vhbuildertools.webview.UnAuthWebViewScreen
import com.gallazo.authentication.mobiletoken.MobileTokenScreen
import com.gallazo.authentication.nativetokenvalidation.screens.TokenPinSetupScreen
import com.gallazo.authentication.nativetokenvalidation.screens.TokenValidationScreen
import com.gallazo.library.experience.ControlPlane
import com.gallazo.vanmo.authentication.R

/**
 * gotoDevConsole may be null. It is handed only to AuthStartScreen, which decides what a missing
 * callback means.
 */
class AuthenticationFeature(private val gotoDevConsole: (() -> Unit)?) : FeatureContract {

    /**
     * The destination is the companion itself, so the feature's name and start route come from one
     * shared object.
     */
    override val destination: Companion = Companion

    override fun NavGraphBuilder.registerScreens() {
        // AuthStartScreen must stay registered, because the companion's startRoute points at its
        // route.
        addScreen(AuthStartScreen(gotoDevConsole))
        addScreen(SetupBiometricsScreen())
        addScreen(BiometricsEnrollmentScreen())
        addScreen(SelectContactScreen())
        addScreen(ValidateCodeScreen())
        addScreen(MobileTokenScreen())
        addScreen(BiometricsSuccessScreen())
        addScreen(UnAuthWebViewScreen())
        // MessageCenterFeature.route is also the target of the Message Center top-nav widget
        // below. Dropping this registration would leave that nav entry pointing at a route the
        // graph does not contain.
        addScreen(MessageCenterFeature())
        // WoemScreen's route and title also feed the primary-nav widget in getWidgets, so the two
        // must stay in step.
        addScreen(WoemScreen())
        addScreen(TokenValidationScreen())
        addScreen(MobileTokenValidationScreen())
        addScreen(TokenStatusScreen())
        addScreen(TokenRevalidationScreen())
        addScreen(TokenPinSetupScreen())
    }

    override fun getWidgets(): List<Widget> {
        // Each call builds a fresh list. Both nav widgets pair a ControlPlane content key with a
        // NavContent, and they use the same drawable for the selected and unselected icons, so the
        // icon does not change when the entry is selected.
        return listOf(
            FooterWidget(),
            SignOffWidget(),
            TileWidget(),
            BiometricsToggleWidget(),
            MobileTokenToggleWidget(),
            OutageWidget(),
            OutageBannerWidget(),
            CardWidget(),
            WoemWidget(),
            PrimaryNavWidget(
                ControlPlane.ContentKey.WOEMNav,
                NavContent(
                    WoemScreen.title,
                    WoemScreen.route,
                    subTitle = "Manage expenses quickly & conveniently",
                    iconResourceId = R.drawable.wellsone_expense_manager,
                    selectedIconResourceId = R.drawable.wellsone_expense_manager
                )
            ),
            TopNavWidget(
                contentKey = ControlPlane.ContentKey.MessageCenterNav,
                contentValue = NavContent(
                    title = "Message Center",
                    route = MessageCenterFeature.route,
                    iconResourceId = R.drawable.messagecenter,
                    selectedIconResourceId = R.drawable.messagecenter
                )
            )
        )
    }

    /**
     * The feature contributes exactly one developer-console widget.
     */
    override fun getDevConsoleWidgets(): List<AuthenticationDevConsoleWidget> {
        return listOf(AuthenticationDevConsoleWidget())
    }

    companion object : ScreenDestination {
        private val featureName = "AuthenticationFeature"
        /**
         * This value is captured once, when the companion is first initialised, so startRoute
         * always returns that captured value.
         */
        private val initialRoute = AuthStartScreen.route

        override val name: String
            get() = featureName

        override val startRoute: String
            get() = initialRoute
    }

}
