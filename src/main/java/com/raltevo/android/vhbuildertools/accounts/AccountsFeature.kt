/*
 * Wires the accounts area into the feature framework. Its descriptor gives the feature name and
 * takes the start route from AccountsScreen, it exposes one summary widget keyed to the accounts
 * content key, and it registers nine navigation destinations on a NavGraphBuilder. Creating an
 * instance also starts a background coroutine that watches session states and initializes the
 * tracking, recent-search and saved-card stores.
 */
package com.raltevo.android.vhbuildertools.accounts

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import com.raltevo.android.vhbuildertools.cards.SavedCardsStore
import com.raltevo.android.vhbuildertools.feature.Feature
import com.raltevo.android.vhbuildertools.feature.FeatureDescriptor
import com.raltevo.android.vhbuildertools.feature.Widget
import com.raltevo.android.vhbuildertools.feature.destination
import com.raltevo.android.vhbuildertools.sectionstate.RecentSearchStoreProvider
import com.raltevo.android.vhbuildertools.sectionstate.TrackingServiceProvider
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.summary.AccountsSummary
import com.gallazo.library.experience.ControlPlane
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AccountsFeature : Feature {
    /**
     * The companion object itself, so every instance hands out the same descriptor.
     */
    private val descriptor = Descriptor

    /**
     * A new SummaryWidget is built on each call.
     */
    override fun widgets() = listOf(SummaryWidget())

    override fun descriptor() = descriptor

    companion object Descriptor : FeatureDescriptor {
        private val FEATURE_NAME = "AccountsFeature"
        /**
         * Read from AccountsScreen's companion, so the start route is "AccountsFeature/Accounts".
         */
        private val START_ROUTE = AccountsScreen.route()

        override fun name() = FEATURE_NAME

        override fun startRoute() = START_ROUTE
    }

    inner class SummaryWidget : Widget {
        override val contentKey = ControlPlane.ContentKey.Accounts

        @Composable
        override fun Content(modifier: Modifier) = AccountsSummary()

    }

    override fun NavGraphBuilder.registerDestinations() {
        destination(AccountsScreen())
        destination(AccountsOverviewScreen())
        destination(CashAccountDetailsFullScreenError())
        destination(CashViewAllFullScreenError())
        destination(AccountTypeFilter())
        destination(CreditAccountDetailScreen())
        destination(CreditCardViewAllScreen())
        destination(CreditCardDetailsFullScreenError())
        destination(AccountsSubScreen())
    }

    // Initializes the account stores whenever the session reports its initial state.
    init {
        // Collection runs on the default dispatcher with no lifecycle tie. Every InitialState
        // emission, not only the first, repeats the three init calls in this order.
        CoroutineScope(Dispatchers.Default).launch {
            SessionControllerProvider.defaultInstance.sessionStates().collect { state ->
                if (state is SessionState.InitialState) {
                    TrackingServiceProvider.trackingService.init()
                    RecentSearchStoreProvider.recentSearchStore.init()
                    SavedCardsStore.getInstance().init()
                }
            }
        }
    }
}
