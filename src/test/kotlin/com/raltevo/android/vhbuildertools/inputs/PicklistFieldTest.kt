package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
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
class PicklistFieldTest {
    val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ComposeTestActivity()).around(StrayCoroutineErrors()).around(compose)

    @OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
    @Test
    fun searchNarrowsTheOptionsAndAPickFillsTheField() {
        ThemeManager()
        val value = mutableStateOf("")
        compose.setContent {
            PicklistField(
                modifier = Modifier,
                selectionOptions = listOf("Checking 1234", "Savings 5678", "Checking 9012"),
                valueState = value,
                bottomSheetTitle = "Account",
                searchable = true,
            )
        }
        compose.onNodeWithTag("picklistfield").performClick()
        compose.onNodeWithTag("searchfield").performTextInput("CHECK")
        // The filter matches without regard to case and runs over the full list each time.
        compose.onNodeWithText("Savings 5678").assertDoesNotExist()
        compose.onNodeWithTag("option1").assertExists()
        compose.onNodeWithTag("option2").assertDoesNotExist()

        compose.onNodeWithText("Checking 9012").performClick()
        compose.waitForIdle()
        assertEquals("Checking 9012", value.value)
        // Picking closes the sheet.
        compose.onNodeWithTag("searchfield").assertDoesNotExist()
    }

    @OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
    @Test
    fun aReadOnlyDateFieldOpensNoCalendar() {
        ThemeManager()
        compose.setContent {
            DateField(Modifier, readOnly = true, state = mutableStateOf("12202026"), datePickerState = rememberDatePickerState(0L))
        }
        compose.onNodeWithContentDescription("Date Picker Calendar").performClick()
        compose.onNodeWithText("OK").assertDoesNotExist()
    }
}
