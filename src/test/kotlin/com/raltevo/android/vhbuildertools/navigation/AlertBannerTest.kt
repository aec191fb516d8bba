package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import com.raltevo.android.vhbuildertools.ComposeTestActivity
import com.raltevo.android.vhbuildertools.StrayCoroutineErrors
import com.raltevo.android.vhbuildertools.theme.ThemeManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlertBannerTest {
    val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ComposeTestActivity()).around(StrayCoroutineErrors()).around(compose)

    @Test
    fun actionAndCloseCallTheirHandlersAndANonDismissibleBannerHasNoClose() {
        ThemeManager()
        var retries = 0
        var dismissals = 0
        compose.setContent {
            Column {
                AlertBanner(AlertType.ERROR, "failed", testTag = "err", actionText = "Retry", onActionClick = { retries++ }, onDismiss = { dismissals++ })
                AlertBanner(alertType = AlertType.INFO, message = "note", testTag = "info", isDismissible = false)
            }
        }
        compose.onNodeWithTag("err_button").performClick()
        compose.onNodeWithTag("err_close").performClick()
        compose.runOnIdle {
            assertEquals(1, retries)
            assertEquals(1, dismissals)
        }
        compose.onNodeWithTag("info_message").assertExists()
        compose.onNodeWithTag("info_close").assertDoesNotExist()
        compose.onNodeWithTag("info_button").assertDoesNotExist()
    }
}
