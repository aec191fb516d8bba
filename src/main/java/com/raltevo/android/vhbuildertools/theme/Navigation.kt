/*
 * Nests navigation colour tokens as raw Long values into bottom-bar icon, bottom-bar and top-bar
 * groups, with the menu divider kept at the top level.
 */
package com.raltevo.android.vhbuildertools.theme

import androidx.compose.ui.graphics.Color

data class Navigation(
    val bottomBarIcons: BottomBarIcons,
    val bottomBar: BottomBar,
    val menuDivider: Long,
    val topBar: TopBar
) {
    data class BottomBarIcons(
        val selected: Long,
        val unselected: Long
    )

    data class BottomBar(
        val divider: Long
    )

    data class TopBar(
        val logo: Long,
        val wfaAccountsText: Long
    )
}
