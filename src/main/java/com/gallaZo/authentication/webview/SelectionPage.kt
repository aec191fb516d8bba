/*
 * Draws a grid of preview tabs for the web-view pages in the shared page list and lets the user
 * pick or close one. Column count and padding come from the screen's orientation and size class.
 * The list is narrowed to WebViewPage entries through derived state, so the grid follows changes
 * to pages. Picking a tab sends its id to the view model and turns controls off. Closing one
 * removes it through the model, then points selectedWebView at the first remaining web-view page.
 */
package com.gallazo.authentication.webview

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeFlags
import com.raltevo.android.vhbuildertools.theme.color
import com.raltevo.android.vhbuildertools.webview.WebViewTab
import com.gallazo.authentication.webview.VanMoWebViewModel.Page

@Composable
internal fun SelectionPage(
    pages: SnapshotStateList<Page>,
    selectedWebView: MutableState<Int>,
    model: VanMoWebViewModel
) {
    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // True for screens classed large or bigger; together with isLandscape it picks both the
    // padding and the column count.
    val roughToPortrait = configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
    val contentPadding = when {
        // PaddingValues(start, top, end) leaves bottom at zero; e.g. a large tablet held upright
        // gets 41dp sides and 32dp top.
        roughToPortrait && !isLandscape -> PaddingValues(41.dp, 32.dp, 41.dp)
        isLandscape -> PaddingValues(72.dp, 24.dp, 72.dp)
        else -> PaddingValues(32.dp, 14.dp, 32.dp)
    }

    val webViewPages by remember {
        // Re-filters only when the contents of the snapshot list change, not on every
        // recomposition.
        derivedStateOf { pages.filterIsInstance<Page.WebViewPage>() }
    }

    val backgroundColor = LocalThemeManager.current.themeState(ThemeFlags.DEFAULT).value.colors.background.primary.color
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = backgroundColor),
        contentAlignment = Alignment.TopStart,
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(if (roughToPortrait || isLandscape) 4 else 2),
            modifier = Modifier.padding(contentPadding),
            verticalArrangement = Arrangement.spacedBy(32.dp),
            horizontalArrangement = Arrangement.spacedBy(32.dp)
        ) {
            itemsIndexed(webViewPages) { index, _ ->
                val loop = webViewPages[index]
                // Pages without a bitmap still take an item slot but draw nothing.
                if (loop.hasBitmap()) {
                    WebViewTab(
                        loop.id,
                        loop.title,
                        loop.bitmap,
                        true,
                        { key ->
                            model.selectPageById(key)
                            model.setControlsEnabled(false)
                        },
                        { key ->
                            model.removePageById(key)
                            // The index is taken in the full pages list, so non-web entries before
                            // it count; indexOfFirst gives -1 when no web-view page remains.
                            selectedWebView.value = pages.indexOfFirst { it is Page.WebViewPage }
                        }
                    )
                    // Adds 10dp inside the cell, on top of the grid's 32dp spacing.
                    Spacer(modifier = Modifier.height(10.dp))
                }
            }
        }
    }
}
