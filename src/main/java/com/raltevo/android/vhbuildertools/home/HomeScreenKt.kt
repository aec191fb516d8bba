/*
 * Builds the home screen in Compose: a full-screen background image, a service outage widget, and
 * a lazy column holding a greeting, the model's widgets and primary nav links, padded by
 * orientation and screen size. The Accounts widget writes its laid-out size into a shared boolean
 * state. A zero area sets that state to true, which drops the visible widget count to zero and
 * makes room for up to three nav links. Each change to the nav link list relaunches an analytics
 * event that names what was rendered. The column is rebuilt whenever any widget's content state
 * changes.
 */
package com.raltevo.android.vhbuildertools.home

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.logging2.AnalyticsLocal
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.PrimaryNavWidget
import com.raltevo.android.vhbuildertools.navigation.ScreenTemplates
import com.raltevo.android.vhbuildertools.widget.LocalAppViewModelStoreOwner
import com.raltevo.android.vhbuildertools.widget.Widget
import com.gallazo.library.experience.ControlPlane
import com.gallazo.vanmo.home.R

/**
 * The two flags are true only when exactly one widget in the list has that content key, and the
 * key names are joined with joinToString's default comma-space separator.
 */
private fun reportWidgetsRendered(logger: LogManager, widgets: List<Widget>) {
    logger.logEvent(
        "NavHomeRendered",
        mapOf(
            "numWidgetsRendered" to widgets.count(),
            "widgetsRendered" to widgets.joinToString { ControlPlane.ContentKey.getContentKeyValue(it.contentKey) },
            "mobileDepositOnly" to (widgets.count { it.contentKey == ControlPlane.ContentKey.Deposits } == 1),
            "WOEMOnly" to (widgets.count { it.contentKey == ControlPlane.ContentKey.WOEM } == 1),
        ),
    )
}

@Composable
private fun homePaddingValues(): PaddingValues {
    val configuration = LocalConfiguration.current
    val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    val isLargeScreen = configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
    // Four cases by orientation and screen class: small portrait 16dp, small landscape 60dp, large
    // portrait 120dp, large landscape 152dp. Only horizontal padding is set.
    val horizontalPadding = when {
        isPortrait && !isLargeScreen -> 16.dp
        !isPortrait && !isLargeScreen -> 60.dp
        isLargeScreen && isPortrait -> 120.dp
        else -> 152.dp
    }
    return PaddingValues(start = horizontalPadding, end = horizontalPadding)
}

@Composable
private fun HomeCard.GreetingArea() {
    val configuration = LocalConfiguration.current
    val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    val isLargeScreen = configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
    Column {
        // The top gap is 32dp on any large screen, otherwise 24dp in portrait and 16dp in
        // landscape.
        Spacer(Modifier.height(if (isLargeScreen) 32.dp else if (isPortrait) 24.dp else 16.dp))
        GreetingView()
        // Remembered so the banner object is created once while this item stays in composition,
        // not on each recomposition.
        val serviceOutageBanner = remember { serviceOutageBanner() }
        serviceOutageBanner.Content(Modifier)
        Spacer(Modifier.height(if (isPortrait) 32.dp else 24.dp))
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun HomeNavLinks(widgets: List<PrimaryNavWidget>) {
    val configuration = LocalConfiguration.current
    val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    val isLargeScreen = configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
    // Two links per row only on small screens in landscape
    val size = if (isPortrait || isLargeScreen) 1 else 2
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        maxItemsInEachRow = size,
    ) {
        // Each link gets weight 1, so links in a row share its width equally. For example, three
        // links in small landscape give rows [a, b] and [c, spacer].
        widgets.forEach { widget ->
            Box(modifier = Modifier.weight(1f)) {
                widget.Content(Modifier)
            }
        }
        // Fills the empty slot of an incomplete last row
        if (size == 2 && widgets.size % 2 == 1) {
            Spacer(Modifier.weight(1f))
        }
    }
}

@Composable
fun homeScreen(model: HomeCard = hiltViewModel(viewModelStoreOwner = LocalAppViewModelStoreOwner.current)) {
    val logger = AnalyticsLocal.current
    val widgets = remember { model.widgets() }
    val showAccounts = remember { mutableStateOf(false) }
    // The count reads showAccounts inside derivedStateOf, so it recomputes when the Accounts card
    // reports its size. It is either 0 or the full widget count.
    val count = remember { derivedStateOf { widgets.countVisibleWidgets(showAccounts) } }
    // At most three entries in total, shared between widgets and nav links
    val navLinks = remember { derivedStateOf { model.getHomeNavWidgets().take((3 - count.getVisibleCount()).coerceAtLeast(0)) } }
    // Example: two widgets and a sized Accounts card give count 2 and take one nav link. Once the
    // card measures with no area, count is 0 and three links are taken. Keyed on the list, so the
    // event fires again on each change, and with count 0 only the nav links are reported.
    LaunchedEffect(navLinks.value) {
        reportWidgetsRendered(
            logger,
            if (count.getVisibleCount() == 0) navLinks.value else widgets + navLinks.value,
        )
    }
    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(R.drawable.home_background),
            contentDescription = null,
            contentScale = ContentScale.Crop,
        )
        ScreenTemplates.rootScreen {
            // Each widget becomes a LazyListScope builder. Only the Accounts widget is wrapped, so
            // that its measured size feeds showAccounts.
            val accountItem = widgets.map { widget ->
                val modifier = Modifier.fillMaxWidth()
                if (widget.contentKey == ControlPlane.ContentKey.Accounts) {
                    widget.accountsIfPresent(showAccounts, modifier)
                } else {
                    widget.lazyContent(modifier)
                }
            }
            // Collects every widget's contentState value, so any change shows up as one observable
            // list.
            val visibilityChanges = remember { derivedStateOf { widgets.map { widget -> widget.contentState.value } } }
            val serviceOutagesWidget = remember { model.serviceOutages() }
            serviceOutagesWidget.Content(Modifier)
            // Keying on that list discards and recreates the LazyColumn, scroll state included,
            // whenever any widget's content state changes.
            key(visibilityChanges.value) {
                // The padding from rootScreen is applied first, then the size-based horizontal
                // padding.
                LazyColumn(
                    modifier = Modifier.padding(it).fillMaxSize().padding(homePaddingValues()),
                ) {
                    item(contentType = "greeting") { model.GreetingArea() }
                    // A 16dp gap follows each widget's items. The nav links and a 24dp bottom gap
                    // close the list.
                    accountItem.forEach { itemContent ->
                        itemContent(this)
                        item(contentType = "spacer_16") { Spacer(Modifier.height(16.dp)) }
                    }

                    item(contentType = "HomeNavLinks") {
                        HomeNavLinks(navLinks.value)
                    }
                    item(contentType = "spacer_24") { Spacer(Modifier.height(24.dp)) }
                }
            }
        }
    }
}

/**
 * The size is reported only after layout, so the first frame renders with showAccounts false. A
 * zero-area result then recomposes the nav links and retriggers the analytics event.
 */
private fun Widget.accountsIfPresent(
    showAccounts: MutableState<Boolean>,
    modifier: Modifier,
): LazyListScope.() -> Unit {
    return {
        item(contentType = "accounts") {
            val sizeModifier = Modifier.wrapContentSize().onSizeChanged { showAccounts.updateCardPlacement(size = it) }
            Box(modifier = sizeModifier) {
                Content(modifier)
            }
        }
    }
}

/**
 * All or nothing: returns 0 when showAccounts is true, otherwise the full list size, however many
 * widgets actually draw something.
 */
private fun List<Widget>.countVisibleWidgets(showAccounts: MutableState<Boolean>): Int {
    return if (showAccounts.updateCardPlacement()) {
        0
    } else {
        size
    }
}

/**
 * Reading value here, inside derivedStateOf, is what subscribes the derived count to showAccounts.
 */
private fun MutableState<Boolean>.updateCardPlacement(): Boolean {
    return value
}

// True once the accounts card has been laid out with no area
private fun MutableState<Boolean>.updateCardPlacement(size: IntSize) {
    // Example: a 1080 by 0 layout gives product 0, so true. A later 1080 by 400 layout sets it
    // back to false and restores the full count.
    value = (size.width * size.height) == 0
}

/**
 * Called inside the nav links' derivedStateOf, this read subscribes that state to changes in the
 * count.
 */
private fun State<Int>.getVisibleCount(): Int {
    return value
}
