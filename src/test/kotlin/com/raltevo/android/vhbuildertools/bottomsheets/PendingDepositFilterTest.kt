package com.raltevo.android.vhbuildertools.bottomsheets

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import com.raltevo.android.vhbuildertools.ComposeTestActivity
import com.raltevo.android.vhbuildertools.StrayCoroutineErrors
import com.raltevo.android.vhbuildertools.theme.ThemeManager
import com.gallazo.vanmo.deposits.data.ui.Deposit
import com.gallazo.vanmo.deposits.data.ui.Deposit.DepositStatus
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PendingDepositFilterTest {
    val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ComposeTestActivity()).around(StrayCoroutineErrors()).around(compose)

    private fun deposit(status: DepositStatus) = Deposit(
        1, status, "d", "1.00", "1.00", "USD", null, ZonedDateTime.now(), "me", "", "1", "a", 1,
        role = Deposit.Role.CREATOR, messageCode = null,
    )

    @Test
    fun hiddenStatusesStartOffAndApplyHandsOnTheEditedSelection() {
        ThemeManager()
        val applied = mutableListOf<DepositFilters>()
        compose.setContent {
            PendingDepositFilter(
                pendingDeposits = listOf(deposit(DepositStatus.MICR_EXCEPTION), deposit(DepositStatus.READY)),
                filters = DepositFilters(showExceptions = true, showReadyForSigning = true, showInProgress = true, showHistory = true),
                onApplyFilters = { applied += it },
            )
        }
        // No deposit awaits approval or was rejected: those rows are hidden and start unchecked.
        compose.onNodeWithTag("awaitingapproval", useUnmergedTree = true).assertDoesNotExist()
        compose.onNodeWithTag("ready", useUnmergedTree = true).performClick()
        compose.onNodeWithTag("applybutton").performClick()
        assertEquals(DepositFilters(showExceptions = true, showReadyForSigning = false, showInProgress = false, showHistory = false), applied.last())

        // Reset turns every status on, hidden ones too, but only Apply hands it on.
        compose.onNodeWithTag("resetallbutton").performClick()
        assertEquals(1, applied.size)
        compose.onNodeWithTag("applybutton").performClick()
        assertEquals(DepositFilters(showExceptions = true, showReadyForSigning = true, showInProgress = true, showHistory = true), applied.last())
    }
}
