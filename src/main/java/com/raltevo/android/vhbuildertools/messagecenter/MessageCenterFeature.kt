/*
 * Registers the message center as an app feature by giving three composable destinations to the
 * navigation graph, one top-bar widget, and a name and route through companion metadata. Creating
 * an instance starts a coroutine on the IO dispatcher that collects the session state flow. Each
 * time that flow emits SessionState.InitialState, the coroutine initializes the provider's
 * preferences and then its view model. Every other state is ignored.
 */
package com.raltevo.android.vhbuildertools.messagecenter

import androidx.navigation.NavGraphBuilder
import com.raltevo.android.vhbuildertools.feature.ComposableDestination
import com.raltevo.android.vhbuildertools.feature.FeatureContract
import com.raltevo.android.vhbuildertools.feature.FeatureMetadata
import com.raltevo.android.vhbuildertools.feature.Widget
import com.raltevo.android.vhbuildertools.feature.registerDestination
import com.raltevo.android.vhbuildertools.messagecenter3.MessageCenterProvider
import com.raltevo.android.vhbuildertools.messagecenter4.AlertsDetailScreen
import com.raltevo.android.vhbuildertools.messagecenter4.MessageCenterScreen
import com.raltevo.android.vhbuildertools.messagecenter4.ServiceUpdatesDetailScreen
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.gallazo.library.experience.ControlPlane
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MessageCenterFeature : FeatureContract {

	init {
		// Initializes the message center whenever the session reaches its initial state.
		CoroutineScope(Dispatchers.IO).launch {
			SessionControllerProvider.getInstance().sessionState.collect {
				when (it) {
					is SessionState.InitialState -> {
						// Preferences are set up before the view model on every InitialState
						// emission, so a session that returns to its initial state runs both
						// again.
						MessageCenterProvider.preferences.init()
						MessageCenterProvider.viewModel.init()
					}
					else -> {
					}
				}
			}
		}
	}

	private val featureItems: List<ComposableDestination> = listOf(
		MessageCenterScreen(),
		ServiceUpdatesDetailScreen(),
		AlertsDetailScreen()
	)

	/**
	 * The companion object is the metadata, so the feature name and route can be read without
	 * creating a feature instance.
	 */
	override val metadata = Companion

	override fun NavGraphBuilder.registerDestinations() {
		// Destinations are registered in list order, one registerDestination call each, on the
		// NavGraphBuilder receiver.
		for (item in featureItems) {
			registerDestination(item)
		}
	}

	override fun widgets(): List<Widget> = listOf(
		MessageCenterTopNavBar(
			contentKey = ControlPlane.ContentKey.MessageCenterNav,
			navigationBarItem = MessageCenterScreen.screenItem
		)
	)

	companion object : FeatureMetadata {
		private val FEATURE_NAME = "MessageCenterFeature"

		override fun getFeatureName() = FEATURE_NAME

		// The route is copied from MessageCenterScreen.route when the companion is first
		// initialized, and it does not change after that.
		private val ROUTE_NAME: String = MessageCenterScreen.route

		override fun getRouteName(): String {
			return ROUTE_NAME
		}
	}
}
