package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertContentDescriptionEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.raltevo.android.vhbuildertools.theme.ThemeManager
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.raltevo.android.vhbuildertools.ComposeTestActivity
import com.raltevo.android.vhbuildertools.StrayCoroutineErrors
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PasswordEditTextTest {
    val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ComposeTestActivity()).around(StrayCoroutineErrors()).around(compose)

    private val control = object : PasswordControl {
        override val isVisible = MutableStateFlow(false)
        override fun toggleVisibility() { isVisible.value = !isVisible.value }
        override fun setVisible(isVisible: Boolean) { this.isVisible.value = isVisible }
    }

    @Test
    fun showHideAndErrorState() {
        ThemeManager()
        var entered = ""
        compose.setContent {
            var text by remember { mutableStateOf("") }
            passwordEditText(
                text = text,
                onChange = { text = it; entered = it },
                label = "Password",
                isError = text.length in 1..3,
                errorText = "Too short",
                hintText = "At least 4 characters",
                testTag = "pwd",
                passwordControl = control,
                modifier = Modifier,
            )
        }
        // No error yet: the hint shows.
        compose.onNodeWithTag("pwd_subtext", useUnmergedTree = true).assertExists()
        compose.onNodeWithTag("pwd_showhide").assertContentDescriptionEquals("show password")

        compose.onNodeWithTag("pwd").performTextInput("abc")
        // The error replaces the hint.
        compose.onNodeWithTag("pwd_error", useUnmergedTree = true).assertExists()
        compose.onNodeWithTag("pwd_subtext", useUnmergedTree = true).assertDoesNotExist()
        assertEquals("abc", entered)

        assertFalse(control.isVisible.value)
        compose.onNodeWithTag("pwd_showhide").performClick()
        assertTrue(control.isVisible.value)
        compose.onNodeWithTag("pwd_showhide").assertContentDescriptionEquals("hide password")
    }
}
