package com.raltevo.android.vhbuildertools.depositdetails

import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavGraphBuilder
import androidx.navigation.activity
import com.gallazo.vanmo.deposits.screens.CaptureActivity
import com.gallazo.vanmo.deposits.screens.CheckDetailsScreen
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.composable
import com.gallazo.library.experience.ControlPlane
import com.raltevo.android.vhbuildertools.capture.DepositsWidget
import com.raltevo.android.vhbuildertools.controlplane.NavKey
import com.raltevo.android.vhbuildertools.controlplane.productContents
import com.raltevo.android.vhbuildertools.feature.Feature
import com.raltevo.android.vhbuildertools.feature.FeatureDescriptor
import com.raltevo.android.vhbuildertools.feature.addDestination
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavContent
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.PrimaryNavWidget
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/**
 * The mobile deposit's screens in the host's NavHost, and its widget. Screens with injected members are built by
 * Hilt when first shown.
 */
class DepositsFeature : Feature {
    override fun descriptor() = Descriptor

    /** The deposits' widget (Home's when mobile deposits is all it shows) and the entry the hubs place for it. */
    override fun widgets() = listOf(DepositsWidget(), productContents.getValue(NavKey.mobileDeposits).let {
        PrimaryNavWidget(ControlPlane.ContentKey.DepositsNav, NavContent(it.title, DepositsHomeScreen.route, it.subTitle, it.imageResId))
    })

    companion object Descriptor : FeatureDescriptor {
        override fun name() = "DepositsFeature"
        override fun startRoute() = DepositsHomeScreen.route
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface Screens {
        fun home(): DepositsHomeScreen
        fun details(): DepositDetailsScreen
        fun summary(): DepositSummaryScreen
        fun inject(screen: CheckDetailsScreen)
    }

    override fun NavGraphBuilder.registerDestinations() {
        injected(DepositsHomeScreen) { it.home() }
        injected(DepositDetailsScreen) { it.details() }
        injected(DepositSummaryScreen) { it.summary() }
        addDestination(DepositConfirmationScreen())
        addDestination(ErrorScreen())
        // A check of the deposit: its members injected, its presenter the deposit's view model.
        composable(CheckDetailsScreen.route()) { entry ->
            val app = LocalContext.current.applicationContext
            val screen = remember { CheckDetailsScreen().also { EntryPointAccessors.fromApplication(app, Screens::class.java).inject(it) } }
            screen.injectPresenter(hiltViewModel(entry))
            screen.Content(entry)
        }
        // The check capture (with itemId, a check's capture again); its arguments reach the activity as intent extras.
        activity("CaptureActivity/{checkSide}?depositId={depositId}&itemId={itemId}") { activityClass = CaptureActivity::class }
    }

    private fun NavGraphBuilder.injected(route: NavDestinationRoute, screen: (Screens) -> ComposableDestination) =
        composable(route.route, route.arguments) { entry ->
            val app = LocalContext.current.applicationContext
            remember { screen(EntryPointAccessors.fromApplication(app, Screens::class.java)) }.Content(entry)
        }
}
