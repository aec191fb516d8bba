package com.raltevo.android.vhbuildertools.ui.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemColors
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** The app's bottom bar: a Material navigation bar in the given colour. */
@Composable
fun CustomNavigationBar(containerColor: Color, content: @Composable RowScope.() -> Unit) =
    NavigationBar(containerColor = containerColor, content = content)

/** One tab of the bottom bar. */
@Composable
fun RowScope.CustomNavigationBarItem(
    selected: Boolean,
    onClick: () -> Unit,
    icon: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    label: @Composable (() -> Unit)? = null,
    colors: NavigationBarItemColors = NavigationBarItemDefaults.colors(),
) = NavigationBarItem(selected = selected, onClick = onClick, icon = icon, modifier = modifier, label = label, colors = colors)
