package com.raltevo.android.vhbuildertools.theme

import androidx.compose.ui.graphics.Color

/**
 * Colors are grouped into nested sets per bar, and themes compare by value as data classes.
 */
data class Navigation(
    val bottomBarIcons: BottomBarIcons,
    val bottomBar: BottomBar,
    val menuDivider: Color,
    val topBar: TopBar
) {
    data class BottomBarIcons(
        val selected: Color,
        val unselected: Color
    )

    data class BottomBar(
        val divider: Color
    )

    data class TopBar(
        val logo: Color,
        val wfaAccountsText: Color
    )
}
