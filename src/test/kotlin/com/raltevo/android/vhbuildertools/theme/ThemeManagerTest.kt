package com.raltevo.android.vhbuildertools.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import com.raltevo.android.vhbuildertools.ComposeTestActivity
import com.raltevo.android.vhbuildertools.StrayCoroutineErrors
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThemeManagerTest {
    val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ComposeTestActivity()).around(StrayCoroutineErrors()).around(compose)

    @Test
    fun switchingThePaletteChangesTheColoursScreensDrawWith() {
        val manager = ThemeManager()
        var scheme: ColorScheme? = null
        var link: Color? = null
        compose.setContent {
            // Screens read the manager through the local its construction installs.
            val current = LocalThemeManager.current
            MaterialTheme(colorScheme = current.getMaterialColorScheme()) {
                scheme = MaterialTheme.colorScheme
                link = current.textButtonColor(true)
                Text("x")
            }
        }
        compose.waitForIdle()
        val before = scheme!!.background
        assertEquals(DefaultThemeProvider.colors.surface.surface0, before)
        val linkBefore = link

        compose.runOnIdle { manager.setTheme(ColorPalette) }
        compose.waitForIdle()

        assertEquals(ColorPalette.colors.surface.surface0, scheme!!.background)
        assertNotEquals(before, scheme!!.background)
        assertEquals(ColorPalette.colors.text.link.default, link)
        assertNotEquals(linkBefore, link)
    }
}
