package com.raltevo.android.vhbuildertools.navigation

import com.raltevo.android.vhbuildertools.DeviceId
import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.gallaZo.vantage.ComposeHostActivity
import com.gallazo.library.experience.ControlPlane
import com.gallazo.vanmo.corelibrary.R
import com.raltevo.android.vhbuildertools.auth.AuthenticationFeature
import com.raltevo.android.vhbuildertools.feature.Feature
import com.raltevo.android.vhbuildertools.feature.FeatureConfig
import com.raltevo.android.vhbuildertools.feature.FeatureRegistry
import org.junit.Assert.assertEquals
import com.raltevo.android.vhbuildertools.StrayCoroutineErrors
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppBarTest {
    /** A feature with an L1 screen and a Message Center top-nav entry whose screen is an L2 form. */
    private inner class InboxFeature : Feature {
        override val config = object : FeatureConfig {
            override fun getRoute() = "Inbox/Home"
            override fun getName() = "InboxFeature"
        }

        override fun NavGraphBuilder.addDestinations() {
            composable("Inbox/Home") { detailScreen("Home") { Text("home screen") } }
            composable("MessageCenter") {
                formScreen("Messages", showBackButton = true, onBackClick = { compose.activity.navigationManager.navigateBack() }) {
                    Text("message center")
                }
            }
        }

        override fun widgets() = listOf(
            TopNavWidget(ControlPlane.ContentKey.MessageCenterNav, NavContent("Message Center", "MessageCenter", iconResourceId = R.drawable.info)),
        )
    }

    private val registry = object : ExternalResource() {
        override fun before() = FeatureRegistry.register(AuthenticationFeature(null), InboxFeature())
        override fun after() = FeatureRegistry.register()
    }

    val compose = createAndroidComposeRule<ComposeHostActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(registry).around(StrayCoroutineErrors()).around(DeviceId()).around(compose)

    @Test
    fun topNavOpensMessageCenterAndTheFormsBackArrowGoesBack() {
        compose.runOnIdle { compose.activity.navigationManager.navigate("Inbox/Home") }
        compose.onNodeWithText("home screen").assertExists()

        // The L1 screen's app bar carries the registered top-nav action; it opens its route.
        compose.onNodeWithTag("app_bar_Message Center").performClick()
        compose.onNodeWithText("message center").assertExists()
        assertEquals("MessageCenter", compose.activity.navController.currentDestination?.route)
        // The L2 form's app bar has a back arrow (the one other button), which goes back.
        compose.onNode(hasClickAction() and !hasTestTag("app_bar_Message Center")).performClick()
        compose.onNodeWithText("home screen").assertExists()
        assertEquals("Inbox/Home", compose.activity.navController.currentDestination?.route)
    }
}
