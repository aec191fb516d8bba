package com.raltevo.android.vhbuildertools.widgets

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

/** The L1 detail template (navigation.detailScreen) under the package these screens import. */
@Composable
fun detailScreen(appBarTitle: String, showBackButton: Boolean = false, onBottomBarClick: () -> Unit = {}, content: @Composable (PaddingValues) -> Unit) =
    com.raltevo.android.vhbuildertools.navigation.detailScreen(appBarTitle, showBackButton, onBottomBarClick, content)

/** The titled list of tertiary nav links (navigation.navCategory) under the package these screens import. */
@Composable
fun navCategory(modifier: androidx.compose.ui.Modifier, title: String, tertiaryNavs: List<com.raltevo.android.vhbuildertools.navigation.TertiaryNavLink>) =
    com.raltevo.android.vhbuildertools.navigation.navCategory(modifier, title, tertiaryNavs)
