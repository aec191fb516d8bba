package com.raltevo.android.vhbuildertools.feature

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.gallazo.library.experience.ControlPlane
import com.gallazo.vanmo.corelibrary.R
import com.raltevo.android.vhbuildertools.ComposeTestActivity
import com.raltevo.android.vhbuildertools.navigation.NavContent
import com.raltevo.android.vhbuildertools.navigation.NavigationBarItemWidget
import com.raltevo.android.vhbuildertools.navigation.NavigationBarViewModel
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.theme.ThemeManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.raltevo.android.vhbuildertools.StrayCoroutineErrors
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeatureHostTest {
    val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ComposeTestActivity()).around(StrayCoroutineErrors()).around(compose)

    private class Screen(route: String, private val text: String) : ComposableDestination {
        override val destination = object : NavDestinationRoute {
            override val route = route
        }

        @Composable
        override fun Content(be: NavBackStackEntry) {
            Text(text)
        }
    }

    /** A feature with tabs that describes itself by config and adds its screens by addDestinations. */
    private class TabsFeature : Feature {
        override val config = object : FeatureConfig {
            override fun getRoute() = "Tabs/Home"
            override fun getName() = "TabsFeature"
        }

        override fun NavGraphBuilder.addDestinations() {
            addDestination(Screen("Tabs/Home", "home screen"))
            addDestination(Screen("Tabs/Deposits", "deposits screen"))
        }

        override val tabs = listOf(
            NavigationBarItemWidget(ControlPlane.ContentKey.HomeTab, NavContent("Home", "Tabs/Home", imageSrc = R.drawable.info, selectedImageSrc = R.drawable.setup)),
            NavigationBarItemWidget(ControlPlane.ContentKey.DepositsTab, NavContent("Deposits", "Tabs/Deposits", imageSrc = R.drawable.info, selectedImageSrc = R.drawable.setup)),
        )
    }

    /** A feature in the other shape: described by destination, screens added by registerScreens. */
    private class SignOnFeature : FeatureContract {
        override val destination = object : ScreenDestination {
            override val name = "SignOnFeature"
            override val startRoute = "SignOn/Start"
        }

        override fun NavGraphBuilder.registerScreens() {
            addScreen(Screen("SignOn/Start", "sign-on screen"))
        }
    }

    @After
    fun tearDown() {
        FeatureRegistry.register()
    }

    @Test
    fun hostListsEachFeaturesRoutesAndTheBarSwitchesTabs() {
        ThemeManager()
        FeatureRegistry.register(SignOnFeature(), TabsFeature())
        val navigationManager = NavigationManager()
        val bar = NavigationBarViewModel(navigationManager)
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            Column {
                NavHost(nav, startDestination = FeatureRegistry.features.first().startRoute) {
                    with(FeatureRegistry) { registerAll() }
                }
                Row {
                    bar.getItems().forEach { tab ->
                        tab.ItemContent(this, bar.isSelected(tab.getItem()), {}, { bar.onItemClicked(tab.getItem()) })
                    }
                }
            }
        }
        compose.runOnIdle { navigationManager.attach(nav, FeatureRegistry.features.first().startRoute) }

        // Every feature's start route is in the host's graph and shows that feature's screen.
        assertEquals(listOf("SignOn/Start", "Tabs/Home"), FeatureRegistry.features.map { it.startRoute })
        compose.onNodeWithText("sign-on screen").assertExists()
        compose.runOnIdle { navigationManager.navigate("Tabs/Home") }
        compose.onNodeWithText("home screen").assertExists()

        // The bottom bar shows the tabs and switches between them.
        assertEquals(listOf("Home", "Deposits"), bar.getItems().map { it.getItem().label })
        compose.onNodeWithTag("Home_icon_selected").assertExists()
        compose.onNodeWithTag("Deposits_icon").performClick()
        compose.onNodeWithText("deposits screen").assertExists()
        compose.onNodeWithTag("Deposits_icon_selected").assertExists()
        assertEquals("Tabs/Deposits", nav.currentDestination?.route)
        assertTrue(bar.isSelected(bar.getItems()[1].getItem()))
        assertFalse(bar.isSelected(bar.getItems()[0].getItem()))

        compose.onNodeWithTag("Home_icon").performClick()
        compose.onNodeWithText("home screen").assertExists()
        assertEquals("Tabs/Home", nav.currentDestination?.route)
    }
}
