/*
 * Shows the outage alerts held by the app-wide HomeViewModel as a scrolling list of themed cards
 * under a fixed header. The list from getOutages drives the whole screen: its size sets how many
 * cards there are, and each card reads its entry by position. The title comes from the entry
 * itself, and the dates, times, time zone and message come from its outage object. The header's
 * left action goes through refreshOutages to the view model. Every color is read by casting the
 * current theme state to ThemeColorsProvider.
 */
package com.raltevo.android.vhbuildertools.serviceoutages

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.auth.OutageStrings
import com.raltevo.android.vhbuildertools.locals.LocalAppViewModelStoreOwner
import com.raltevo.android.vhbuildertools.navigation.standardHeader
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeColorsProvider
import com.gallazo.vanmo.corelibrary.R

@Composable
fun ServiceOutagesContent() {
    // Passing LocalAppViewModelStoreOwner.current as the owner makes Hilt return the instance
    // stored in that app-level owner, so this screen shares state with other users of that owner
    // instead of getting one scoped to this destination.
    val viewModel: HomeViewModel = hiltViewModel(viewModelStoreOwner = LocalAppViewModelStoreOwner.current)

    // Read on every recomposition of this function. The same list object supplies both the item
    // count and the indexed lookups below, so an index always falls within the size it was counted
    // from.
    val hasOutages = viewModel.getOutages()

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title is fixed text. Tapping the left action calls refreshOutages, which
            // forwards to hideDetails on the same shared view model.
            standardHeader(
                titleOverride = "Important Updates",
                onLeftClick = { refreshOutages(viewModel) }
            )
            // If the theme state holds a value that is not a ThemeColorsProvider, the cast throws
            // ClassCastException during composition. The same holds for every color lookup below.
            Divider(
                thickness = 1.dp,
                color = (LocalThemeManager.current.getThemeState().value as ThemeColorsProvider).colors.divider.color
            )

            // Only visible cards are composed. The 16dp padding applies around the list as a
            // whole, not around each card.
            LazyColumn(modifier = Modifier.padding(16.dp)) {
                // One card per outage; for example, three entries give indices 0, 1 and 2. Because
                // every item shares one content type, the lazy list can reuse any card's
                // composition for another position.
                items(
                    count = hasOutages.size,
                    contentType = { "item_card" }) { index ->
                    val hasOutage = hasOutages[index].outage
                    // The 16dp bottom padding spaces the cards apart, including after the last
                    // one. Container and border colors come from the theme's alert palette.
                    Card(
                        modifier = Modifier
                            .padding(bottom = 16.dp)
                            .fillMaxWidth()
                            .sizeIn(maxWidth = 343.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = (LocalThemeManager.current.getThemeState().value as ThemeColorsProvider).colors.alert.background
                        ),
                        border = BorderStroke(
                            1.dp,
                            (LocalThemeManager.current.getThemeState().value as ThemeColorsProvider).colors.alert.border
                        )
                    ) {
                        // Test tags are numbered from 1
                        val testTagIndex = index + 1
                        // Lays the icon on the left and the text column on the right, aligned to
                        // the top so a long message does not center the icon.
                        Row(
                            modifier = Modifier.padding(12.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The tag is the tag string with the 1-based number appended, so the
                            // card at index 0 gets iconTag followed by "1". Title, date, time and
                            // message tags follow the same rule, which lets a test find each field
                            // by card number.
                            Icon(
                                painter = painterResource(R.drawable.error_icon),
                                contentDescription = "error",
                                modifier = Modifier.testTag(OutageStrings.iconTag + testTagIndex),
                                tint = (LocalThemeManager.current.getThemeState().value as ThemeColorsProvider).colors.alert.icon
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Unlike the lines below, the title is read from the list entry,
                                // not from its outage object.
                                Text(
                                    text = hasOutages[index].title,
                                    modifier = Modifier.testTag(OutageStrings.titleTag + testTagIndex),
                                    color = (LocalThemeManager.current.getThemeState().value as ThemeColorsProvider).colors.text.primary,
                                    style = TextStyle(
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold,
                                        lineHeight = 16.sp
                                    )
                                )
                                // Built by plain concatenation: a start of "A" and an end of "B"
                                // produce "Date: A - B".
                                Text(
                                    text = "Date: " + hasOutage.eventStartDate + " - " + hasOutage.eventEndDate,
                                    modifier = Modifier.testTag(OutageStrings.dateTag + testTagIndex),
                                    color = (LocalThemeManager.current.getThemeState().value as ThemeColorsProvider).colors.text.primary,
                                    style = TextStyle(
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Normal,
                                        lineHeight = 16.sp
                                    )
                                )
                                // Same shape as the date line, with the time zone after a single
                                // space: "Time: S - E Z".
                                Text(
                                    text = "Time: " + hasOutage.eventStartTime + " - " + hasOutage.eventEndTime + " " +
                                        hasOutage.prefTimeZone,
                                    modifier = Modifier.testTag(OutageStrings.timeTag + testTagIndex),
                                    color = (LocalThemeManager.current.getThemeState().value as ThemeColorsProvider).colors.text.primary,
                                    style = TextStyle(
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Normal,
                                        lineHeight = 16.sp
                                    )
                                )
                                // Shown as given, with no prefix.
                                Text(
                                    text = hasOutage.message,
                                    modifier = Modifier.testTag(OutageStrings.messageTag + testTagIndex),
                                    color = (LocalThemeManager.current.getThemeState().value as ThemeColorsProvider).colors.text.primary,
                                    style = TextStyle(
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Normal,
                                        lineHeight = 16.sp
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
}

/**
 * Private helper for the header's left action; it calls only hideDetails on the view model it is
 * given.
 */
private fun refreshOutages(viewModel: HomeViewModel) {
    viewModel.hideDetails()
}
