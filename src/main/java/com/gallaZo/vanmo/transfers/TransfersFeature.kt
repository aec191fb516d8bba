package com.gallazo.vanmo.transfers

import android.content.Context
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.navDeepLink
import com.raltevo.android.vhbuildertools.Y7.X0
import com.raltevo.android.vhbuildertools.Y7.a1
import com.raltevo.android.vhbuildertools.f8.d
import com.raltevo.android.vhbuildertools.f8.e
import com.raltevo.android.vhbuildertools.f8.h
import com.raltevo.android.vhbuildertools.f8.n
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
 * Each injected screen goes to n.i once, in constructor order; a new screen needs both a
 * constructor parameter and a matching call in b().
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
): e {

    companion object: com.raltevo.android.vhbuildertools.f8.f {
        private const val featureName = "TransfersFeature"
        /**
         * Computed once and reused by the nav item in c(), so the tab and the feature report the
         * same route string.
         */
        private val transfersRoute = TransfersScreen.route
        /**
         * The deep link is built from featureName, so renaming the feature also changes the link.
         */
        private val deepLinks = listOf(
            navDeepLink { uriPattern = d.a(featureName) }
        )

        override fun a(): String = featureName
        override fun b(): String = transfersRoute
        override fun c(): List<NavDeepLink> = deepLinks
    }

    /**
     * a() returns this one companion every time, so the feature name, route and links never differ
     * between calls.
     */
    private val companion: Companion = Companion

    override fun a(): Companion = companion

    override fun NavGraphBuilder.b() {
        n.i(this, transfersScreen)
        n.i(this, pendingTransferDetailsScreen)
        n.i(this, fromAccountScreen)
        n.i(this, toAccountScreen)
        n.i(this, createTransferScreen)
        n.i(this, reviewAndSubmitScreen)
        n.i(this, confirmationScreen)
        n.i(this, errorScreen)
    }

    override fun c(): List<h> = listOf(
        a1(
            ControlPlane.ContentKey.TransfersNav,
            X0(
                context.getString(R.string.nav_item_transfers),
                transfersRoute,
                context.getString(R.string.nav_item_sub_title),
                R.drawable.transfers,
                R.drawable.transfers
            )
        )
    )
}
