/*
 * Registers the transfers screens as navigation destinations and offers one primary-navigation
 * entry that opens the first of them. The companion object acts as the feature's descriptor. It
 * fixes the feature name, takes the start route from TransfersScreen.route and builds one deep
 * link from that name. Hilt supplies the application context, and any screen not passed in
 * defaults to a new instance. widgets() uses the context to read the tab's title and subtitle
 * strings.
 */
package com.gallazo.vanmo.transfers

import android.content.Context
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.navDeepLink
import com.raltevo.android.vhbuildertools.f8.FeatureDeepLinks
import com.raltevo.android.vhbuildertools.feature.Feature
import com.raltevo.android.vhbuildertools.feature.FeatureDescriptor
import com.raltevo.android.vhbuildertools.feature.addDestination
import com.raltevo.android.vhbuildertools.navigation.NavContent
import com.raltevo.android.vhbuildertools.navigation.PrimaryNavWidget
import com.raltevo.android.vhbuildertools.widget.Widget
import com.raltevo.android.vhbuildertools.createtransfer.ConfirmationScreen
import com.raltevo.android.vhbuildertools.createtransfer.CreateTransferScreen
import com.raltevo.android.vhbuildertools.createtransfer.ErrorScreen
import com.raltevo.android.vhbuildertools.createtransfer.FromAccountScreen
import com.raltevo.android.vhbuildertools.createtransfer.PendingTransferDetailsScreen
import com.raltevo.android.vhbuildertools.createtransfer.ReviewAndSubmitScreen
import com.raltevo.android.vhbuildertools.createtransfer.ToAccountScreen
import com.raltevo.android.vhbuildertools.createtransfer.TransfersScreen
import com.gallazo.library.experience.ControlPlane
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Each injected screen goes to addDestination once, in constructor order; a new screen needs both a
 * constructor parameter and a matching call in registerDestinations().
 */
class TransfersFeature @Inject constructor(
    @ApplicationContext private val context: Context,
    private val transfersScreen: TransfersScreen = TransfersScreen(),
    private val pendingTransferDetailsScreen: PendingTransferDetailsScreen = PendingTransferDetailsScreen(),
    private val fromAccountScreen: FromAccountScreen = FromAccountScreen(),
    private val toAccountScreen: ToAccountScreen = ToAccountScreen(),
    private val createTransferScreen: CreateTransferScreen = CreateTransferScreen(),
    private val reviewAndSubmitScreen: ReviewAndSubmitScreen = ReviewAndSubmitScreen(),
    private val confirmationScreen: ConfirmationScreen = ConfirmationScreen(),
    private val errorScreen: ErrorScreen = ErrorScreen(),
): Feature {

    /**
     * The descriptor values live in private vals, so they are built once, when Companion is first
     * touched, and every getter returns those same objects.
     */
    companion object: FeatureDescriptor {
        private const val featureName = "TransfersFeature"
        /**
         * Computed once and reused by the nav item in widgets(), so the tab and the feature report the
         * same route string.
         */
        private val transfersRoute = TransfersScreen.route
        /**
         * There is a single deep link, and its pattern comes from FeatureDeepLinks applied to
         * featureName, so renaming the feature also changes the link it answers to.
         */
        private val deepLinks = listOf(
            navDeepLink { uriPattern = FeatureDeepLinks.uriPattern(featureName) }
        )

        override fun name(): String = featureName
        override fun startRoute(): String = transfersRoute
        /**
         * This is not an override, so callers reach it only through the Companion type, which is
         * why descriptor() returns Companion rather than the plain descriptor type.
         */
        fun deepLinks(): List<NavDeepLink> = deepLinks
    }

    /**
     * descriptor() returns this one companion every time, so the feature name, route and links never differ
     * between calls.
     */
    private val companion: Companion = Companion

    /**
     * Narrowing the return type to Companion lets callers use deepLinks() on the result without a
     * cast.
     */
    override fun descriptor(): Companion = companion

    /**
     * Being an extension on NavGraphBuilder, this can run only inside a graph-building scope that
     * the caller supplies.
     */
    override fun NavGraphBuilder.registerDestinations() {
        addDestination(transfersScreen)
        addDestination(pendingTransferDetailsScreen)
        addDestination(fromAccountScreen)
        addDestination(toAccountScreen)
        addDestination(createTransferScreen)
        addDestination(reviewAndSubmitScreen)
        addDestination(confirmationScreen)
        addDestination(errorScreen)
    }

    /**
     * The list and its strings are rebuilt on every call, reading the resources through the
     * application context at that moment. The same drawable fills both icon slots of NavContent,
     * and the route is the same transfersRoute that startRoute() reports.
     */
    override fun widgets(): List<Widget> = listOf(
        PrimaryNavWidget(
            ControlPlane.ContentKey.TransfersNav,
            NavContent(
                context.getString(R.string.nav_item_transfers),
                transfersRoute,
                context.getString(R.string.nav_item_sub_title),
                R.drawable.transfers,
                R.drawable.transfers
            )
        )
    )
}
