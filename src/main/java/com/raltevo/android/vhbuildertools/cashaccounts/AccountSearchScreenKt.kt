/*
 * Renders a full-height search sheet for cash accounts with a single text field and up to five
 * recent searches. Both paths that end a search, pressing the keyboard's search action or tapping
 * a recent entry, send the query to the shared CashAccountViewModel and the sendQuery callback.
 * They then move the query to the end of the recent-search store and dismiss the sheet. The store
 * is read through RecentSearchStoreProvider, both when drawing the list and when a search is
 * recorded, so its order decides what is shown. On compact screens, a keyboard-triggered effect
 * scrolls the sheet so its bottom stays visible above the keyboard.
 */
package com.raltevo.android.vhbuildertools.cashaccounts

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.navigation.LocalNavViewModelStoreOwner
import com.raltevo.android.vhbuildertools.amount.CashAccountViewModel
import com.raltevo.android.vhbuildertools.automation.TestTags
import com.raltevo.android.vhbuildertools.components.SheetHeader
import com.raltevo.android.vhbuildertools.display.isExpandedScreen
import com.raltevo.android.vhbuildertools.display.keyboardVisibleState
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.sectionstate.RecentSearchStoreProvider
import com.raltevo.android.vhbuildertools.sectionstate.trackSearchSheet
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.gallazo.vanmo.accounts.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AccountSearchScreen(onDismiss: () -> Unit, logManager: LogManager, sendQuery: (String) -> Unit) {

    // The host's owner, so this instance is the list's, shared with the other sheets.
    val amountViewModel = hiltViewModel<CashAccountViewModel>(LocalNavViewModelStoreOwner.current)
    // Seeded from the view model's last query so reopening the sheet shows the previous text, and
    // remember keeps edits across recompositions.
    var searchQuery = remember { mutableStateOf(amountViewModel.getLastQuery()) }
    val focusRequester = remember { FocusRequester() }
    // This scope is bound to this composition, so bringIntoView jobs launched on focus are
    // cancelled when the sheet leaves the screen.
    val search = rememberCoroutineScope()
    val bringIntoViewRequester = BringIntoViewRequester()
    val isKeyboardOpen by keyboardVisibleState()
    // Shared by the keyboard scroll effect below and by the LazyColumn, so the effect can read the
    // list's layout and scroll it.
    val scrollState = rememberLazyListState()

    // Keyed on Unit, so this runs once when the sheet enters composition. The short delay gives
    // the text field time to attach focusRequester before focus is requested, which brings up the
    // keyboard.
    LaunchedEffect(Unit) {
        delay(10)
        focusRequester.requestFocus()
        // Logs that the sheet opened, along with how many recent searches exist at that moment.
        logManager.trackSearchSheet(numRecentSearch = RecentSearchStoreProvider.getRecentSearchStore().getRecentSearches().size)
    }

    // Scroll to the end when the keyboard appears
    if (!isExpandedScreen()) {
        // Restarts whenever keyboard visibility flips, and only scrolls when it turns visible.
        // Because of the if around it, the effect only exists on non-expanded screens.
        LaunchedEffect(isKeyboardOpen) {
            if (isKeyboardOpen) {
                val lastItem = scrollState.layoutInfo.visibleItemsInfo.lastOrNull()
                if (lastItem != null) {
                    // Scrolls by how far the last visible item's bottom edge lies past the
                    // viewport's end. For example, offset 100 plus size 1800 minus viewportEnd
                    // 1400 gives a scroll of 500 px. This lines the sheet's bottom up with the
                    // space left above the keyboard.
                    scrollState.scrollBy((lastItem.offset + lastItem.size - scrollState.layoutInfo.viewportEndOffset).toFloat())
                }
            }
        }
    }

    // The list holds one fixed-height item, so the whole sheet can be scrolled as a unit when the
    // keyboard shrinks the viewport.
    LazyColumn(
        state = scrollState,
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // Header item scrolls with the list and contains the search UI/recent searches
        item(contentType = "header") {
            // takeIf yields 763.dp on expanded screens and null otherwise, so the elvis falls back
            // to 731.dp on compact ones.
            Column(
                modifier = Modifier
                    .height(763.dp.takeIf { isExpandedScreen() } ?: 731.dp)
                    .fillMaxWidth()
                    .padding(top = 27.dp)
                    .background(LocalThemeManager.current.themeState().value.colors.background.primary)
            ) {
                // Closing from the header only calls onDismiss. The query is neither sent nor
                // recorded.
                SheetHeader(title = "Search", closeContentDescription = "Search Close", onClose = onDismiss)
                Row(
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .background(
                                LocalThemeManager.current.themeState().value.colors.background.secondary,
                                RoundedCornerShape(50.dp)
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The test tag carries the screen id shared by every tagged element here,
                        // so UI tests can address this sheet's elements.
                        Image(
                            painter = painterResource(id = R.drawable.search_icon),
                            contentDescription = "Search",
                            modifier = Modifier
                                .padding(
                                    start = 16.dp,
                                )
                                .testTag(TestTags.searchIcon("viewallrecentsearch_cashaccounts")),
                            contentScale = ContentScale.Fit
                        )
                        // Typing only updates local state. The keyboard's search action logs the
                        // query, passes it to the view model and sendQuery, and records it if not
                        // blank. It then dismisses the sheet and marks search active when the
                        // untrimmed text is non-empty.
                        TextField(
                            value = searchQuery.value,
                            maxLines = 1,
                            onValueChange = { newText: String ->
                                searchQuery.value = newText
                            },
                            modifier = Modifier
                                .testTag(TestTags.searchField("viewallrecentsearch_cashaccounts"))
                                .focusRequester(focusRequester)
                                .weight(0.5f)
                                .padding(horizontal = 12.dp, vertical = 4.dp)
                                .onFocusChanged { focusState ->
                                    if (focusState.isFocused) {
                                        // Each time the field gains focus, a coroutine asks the
                                        // requester attached below to scroll the field into view
                                        // within the list.
                                        search.launch {
                                            bringIntoViewRequester.bringIntoView()
                                        }
                                    }
                                }
                                .bringIntoViewRequester(bringIntoViewRequester),
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                            keyboardActions = KeyboardActions(onSearch = {
                                logManager.logInfo(
                                    "AccountSearchScreen",
                                    "AccountSearchScreen : Search query changed to - ${searchQuery.value}"
                                )
                                amountViewModel.setSearchQuery(searchQuery.value)
                                sendQuery(searchQuery.value)
                                if (searchQuery.value.trim().isNotEmpty()) {
                                    // Whitespace-only queries are still sent but are not stored.
                                    // An existing equal entry is removed first so the query
                                    // appears once and ends up last. For example, [a, b, c] plus
                                    // "a" becomes [b, c, a].
                                    if (RecentSearchStoreProvider.getRecentSearchStore()
                                            .getRecentSearches()
                                            .contains(searchQuery.value)
                                    ) {
                                        RecentSearchStoreProvider.getRecentSearchStore()
                                            .getRecentSearches()
                                            .remove(searchQuery.value)
                                    }
                                    // Appending puts the query at the end, which the reversed
                                    // display below turns into the top row.
                                    RecentSearchStoreProvider.getRecentSearchStore().getRecentSearches()
                                        .add(searchQuery.value)
                                }
                                onDismiss()
                                amountViewModel.setSearchActive(searchQuery.value.isNotEmpty())
                            }),
                            trailingIcon = {
                                if (searchQuery.value.isNotEmpty()) Image(
                                    painter = painterResource(id = R.drawable.close_x_circle),
                                    contentDescription = "Search Bar Close",
                                    modifier = Modifier.clickable {
                                        // Clearing resets the active flag and the local text, but
                                        // does not call setSearchQuery or sendQuery. The icon is
                                        // shown only while the text is non-empty.
                                        amountViewModel.setSearchActive(false)
                                        searchQuery.value = ""
                                    },
                                    contentScale = ContentScale.Fit
                                )
                            },
                            colors = TextFieldDefaults.colors(
                                focusedContainerColor = LocalThemeManager.current.themeState().value.colors.background.secondary,
                                unfocusedContainerColor = LocalThemeManager.current.themeState().value.colors.background.secondary,
                                unfocusedTextColor = LocalThemeManager.current.themeState().value.colors.text.primary,
                                focusedTextColor = LocalThemeManager.current.themeState().value.colors.text.primary,
                                focusedIndicatorColor = LocalThemeManager.current.themeState().value.colors.background.secondary,
                                unfocusedIndicatorColor = LocalThemeManager.current.themeState().value.colors.background.secondary
                            )
                        )
                    }
                }
                // The heading appears only when the store has at least one entry, matching whether
                // any rows follow.
                if (RecentSearchStoreProvider.getRecentSearchStore().getRecentSearches()
                        .isNotEmpty()
                ) {
                    Text(
                        text = "Recent searches ",
                        modifier = Modifier
                            .testTag(TestTags.recentSearchesTitle("viewallrecentsearch_cashaccounts"))
                            .padding(start = 16.dp, top = 24.dp, bottom = 19.dp),
                        style = TextStyle(
                            color = LocalThemeManager.current.themeState().value.colors.text.primary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight(400),
                            lineHeight = 20.sp
                        )
                    )
                }

                // Reversing puts the newest entries first, then take(5) keeps at most five. A
                // store of [a, b, c, d, e, f, g] shows g, f, e, d, c with indexes 0 to 4, and
                // those indexes feed the row test tags.
                RecentSearchStoreProvider.getRecentSearchStore().getRecentSearches().reversed()
                    ?.take(5)?.forEachIndexed { index, search ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag(TestTags.recentSearchRow("viewallrecentsearch_cashaccounts", index))
                                .padding(horizontal = 16.dp, vertical = 10.dp)
                                .clickable {
                                    // A tap logs that a recent search was used, then follows the
                                    // same move-to-end, set, send and dismiss order as the
                                    // keyboard action. It does not update the local field text or
                                    // the active flag.
                                    logManager.trackSearchSheet(
                                        recentSearch = true
                                    )
                                    // Same dedup as the keyboard path. The tapped entry moves to
                                    // the end of the store, so it becomes the first row the next
                                    // time the sheet opens.
                                    if (RecentSearchStoreProvider.getRecentSearchStore()
                                            .getRecentSearches().contains(search)
                                    ) {
                                        RecentSearchStoreProvider.getRecentSearchStore()
                                            .getRecentSearches().remove(search)
                                    }
                                    RecentSearchStoreProvider.getRecentSearchStore()
                                        .getRecentSearches().add(search)
                                    amountViewModel.setSearchQuery(search)
                                    sendQuery(search)
                                    // Dismiss runs last, after the view model and the sendQuery
                                    // callback have received the query.
                                    onDismiss()
                                })
                        {
                            Image(
                                painter = painterResource(id = R.drawable.recent_transactions),
                                contentDescription = "Searched item list icon",
                                modifier = Modifier.padding(end = 6.dp),
                                contentScale = ContentScale.Fit
                            )
                            // The row shows the stored string as is, styled with the secondary
                            // text colour to set it apart from the heading.
                            Text(
                                text = "$search",
                                modifier = Modifier
                                    .padding(start = 8.dp, top = 10.dp)
                                    .testTag(TestTags.recentSearchText("viewallrecentsearch_cashaccounts", index)),
                                style = TextStyle(
                                    color = LocalThemeManager.current.themeState().value.colors.text.secondary,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight(400),
                                    lineHeight = 20.sp
                                )
                            )
                        }
                    }
            }
        }
    }
}
