package com.raltevo.android.vhbuildertools.expensemanager

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.B2.w
import com.raltevo.android.vhbuildertools.experience.ComposableDestination
import com.raltevo.android.vhbuildertools.experience.NavDestinationRoute
import com.raltevo.android.vhbuildertools.experience.ScreenScaffold
import com.raltevo.android.vhbuildertools.q0.l

class WoemScreen : ComposableDestination {

    override val screenInfo = Companion

    @Composable
    override fun Content(be: w) {
        ScreenScaffold(be) {
            // A new widget instance is created on every recomposition.
            WoemWidget().Content(l)
        }
    }

    // The companion itself serves as this screen's route information.
    companion object : NavDestinationRoute {
        /**
         * Navigation finds this screen by this exact string, so callers must use the same value.
         */
        override val route: String = "HomeFeature/CEOM"
        val title: String = "Acme® Expense Manager"
        val TITLE: String get() = title
    }
}
