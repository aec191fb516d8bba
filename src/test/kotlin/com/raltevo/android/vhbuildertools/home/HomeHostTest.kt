package com.raltevo.android.vhbuildertools.home

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import com.gallaZo.vantage.ComposeHostActivity
import com.raltevo.android.vhbuildertools.feature.FeatureRegistry
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The host as the app starts it (VantageApp's features): Home with its tabs, and the bottom bar switching hubs. */
@RunWith(RobolectricTestRunner::class)
class HomeHostTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComposeHostActivity>()

    @Test
    fun homeShowsItsTabsAndTheBarSwitchesHubs() {
        assertEquals(listOf("Home", "Deposits", "Pay & Transfer", "Menu"), FeatureRegistry.tabs.map { it.getItem().label })
        compose.runOnIdle { compose.activity.navigationManager.navigate(HomeScreen.route) }

        compose.onNodeWithTag("home_greeting_username").assertExists()
        compose.onNodeWithTag("Home_icon_selected").assertExists()
        compose.onNodeWithTag("Menu_icon").assertExists()

        compose.onNodeWithTag("Pay & Transfer_icon").performClick()
        compose.onNodeWithTag("Pay & Transfer_icon_selected").assertExists()
        assertEquals(PaymentsNav.route, compose.activity.navController.currentDestination?.route)

        compose.onNodeWithTag("Home_icon").performClick()
        compose.onNodeWithTag("home_greeting_username").assertExists()
        assertEquals(HomeScreen.route, compose.activity.navController.currentDestination?.route)
    }
}
