package com.gallazo.vanmo.transfers

import android.content.Context
import androidx.navigation.f
import com.raltevo.android.vhbuildertools.B2.V
import com.raltevo.android.vhbuildertools.B2.c0
import com.raltevo.android.vhbuildertools.Y7.X0
import com.raltevo.android.vhbuildertools.Y7.a1
import com.raltevo.android.vhbuildertools.f8.d
import com.raltevo.android.vhbuildertools.f8.e
import com.raltevo.android.vhbuildertools.f8.h
import com.raltevo.android.vhbuildertools.f8.n
import com.raltevo.android.vhbuildertools.createtransfer.A0
import com.raltevo.android.vhbuildertools.createtransfer.K
import com.raltevo.android.vhbuildertools.createtransfer.K0
import com.raltevo.android.vhbuildertools.createtransfer.O
import com.raltevo.android.vhbuildertools.createtransfer.b0
import com.raltevo.android.vhbuildertools.createtransfer.l0
import com.raltevo.android.vhbuildertools.createtransfer.r
import com.gallazo.library.experience.ControlPlane
import javax.inject.Inject

/**
 * Each injected screen goes to n.i once, in constructor order; a new screen needs both a
 * constructor parameter and a matching call in b().
 */
class TransfersFeature @Inject constructor(
    private val context: Context,
    private val transfersScreen: K0,
    private val pendingTransferDetailsScreen: b0,
    private val fromAccountScreen: O,
    private val toAccountScreen: A0,
    private val createTransferScreen: r,
    private val reviewAndSubmitScreen: l0,
    private val confirmationScreen: com.raltevo.android.vhbuildertools.j9.e,
    private val errorScreen: K,
): e {

    companion object: com.raltevo.android.vhbuildertools.f8.f {
        private const val featureName = "TransfersFeature"
        /**
         * Computed once and reused by the nav item in c(), so the tab and the feature report the
         * same route string.
         */
        private val transfersRoute = K0.b.a()
        /**
         * The deep link is built from featureName, so renaming the feature also changes the link.
         */
        private val deepLinks = listOf(
            V.a { b(d.a(featureName)) }
        )

        override fun a(): String = featureName
        override fun b(): String = transfersRoute
        override fun c(): List<f> = deepLinks
    }

    /**
     * a() returns this one companion every time, so the feature name, route and links never differ
     * between calls.
     */
    private val companion: Companion = Companion

    override fun a(): Companion = companion

    override fun c0.b() {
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
