/*
 * Renders the profile-and-settings landing screen with Jetpack Compose. It is a form scaffold
 * around a scrollable column showing the signed-in user's details, one tappable row per profile
 * item, and sign-off and footer widgets supplied by the control plane. Data comes from the
 * Hilt-provided ProfileSettingsViewModel through two StateFlows, profileItems and userProfile.
 * Both are collected as Compose state, so the UI recomposes whenever either emits. A tap on a row
 * goes back to the view model's navigate with that item's navDef, and all colours are read from
 * the current theme state through LocalThemeManager during composition.
 */
package com.raltevo.android.vhbuildertools.profile2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.controlplane.LocalControlPlane
import com.raltevo.android.vhbuildertools.navigation.AlertBanner
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.navigation.formScreen
import com.raltevo.android.vhbuildertools.editphone.ProfileSettingsViewModel
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.color
import com.gallazo.library.experience.ControlPlane
import com.gallazo.vanmo.profileandsettings.R

/**
 * Gets the control plane from the composition local and a view model that hiltViewModel scopes to
 * the current navigation destination.
 */
@Composable
fun ProfileAndSettingsScreen(modifier: Modifier) {
    val controlPlane = LocalControlPlane.current
    val viewModel: ProfileSettingsViewModel = hiltViewModel()

    // Delegated state, so each new profileItems list recomposes the screen and re-runs the loop
    // below.
    val profileItems by viewModel.profileItems.collectAsState()

    // The back click is wired to the view model's isUserSessionActive, and the lambda discards its
    // return value.
    formScreen(
        "Profile",
        "Profile_Landing",
        onBackClick = { viewModel.isUserSessionActive() }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .background(LocalThemeManager.current.getThemeState().value.colors.background.primary)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .testTag("profile_and_settings_screen")
        ) {
            // Top divider between the scaffold's app bar area and the user block.
            AddDivider()
            // Can render only an error banner in place of the user block when no usable user name
            // is available.
            ProfileInformation(viewModel)
            // Rows appear in list order and null entries are skipped. For example, a list of three
            // items with one null yields two rows and two dividers.
            profileItems.forEach { profileItem ->
                if (profileItem != null) {
                    // The lambda ignores its argument and uses the captured item's navDef, which
                    // is the same value ProfileListItem passes in.
                    ProfileListItem(profileItem = profileItem) { _ ->
                        viewModel.navigate(profileItem.navDef)
                    }
                }
            }
            Spacer(modifier = Modifier.height(32.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                // remember has no keys, so the sign-off widget is fetched once for this call site
                // and reused across recompositions.
                val signOffWidget = remember { controlPlane.getWidget(ControlPlane.ContentKey.SignOff) }
                signOffWidget.Content(Modifier)
            }
            // Pushes the footer to the bottom of the screen
            Spacer(modifier = Modifier.weight(1f))
            // Same as the sign-off widget: the footer widget is looked up once and kept for later
            // recompositions.
            val footerWidget = remember { controlPlane.getWidget(ControlPlane.ContentKey.Footer) }
            footerWidget.Content(Modifier)
        }
    }
}

/**
 * A 1dp line in the theme's divider colour. It is used at the top of the screen, under the user
 * block and under every list item.
 */
@Composable
fun AddDivider() {
    Divider(
        thickness = 1.dp,
        color = LocalThemeManager.current.getThemeState().value.colors.dividers.divider.color
    )
}

@Composable
fun ProfileInformation(profileSettingsViewModel: ProfileSettingsViewModel) {
    // Reading .value inside composition subscribes this composable, so it recomposes when
    // userProfile emits. A null profile is treated like a missing name.
    val userProfileInfo = profileSettingsViewModel.userProfile.collectAsState().value

    val displayName = userProfileInfo?.userName
    // isNullOrBlank catches a null profile, a null name and whitespace-only names such as "  ". In
    // each of these cases only the banner is shown, without the company or last-login lines.
    if (displayName.isNullOrBlank()) {
        AlertBanner(
            AlertType.ERROR,
            message = AnnotatedString("Can't display username or sign on history.\nPlease try again later"),
            inlineContent = emptyMap(),
            isDismissible = false,
            testTag = "info_not_available",
            showIcon = true
        )
        // The early return skips the whole details column, including its trailing divider.
        return
    }

    Column(
        modifier = Modifier
            .background(LocalThemeManager.current.getThemeState().value.colors.background.secondary)
    ) {
        Row(
            modifier = Modifier
                .padding(16.dp)
        ) {
            // The 8dp top padding matches the 8dp spacer above the name, so the icon and the first
            // text line start at the same height.
            Image(
                painter = painterResource(id = R.drawable.icon_profile),
                contentDescription = "Profile icon",
                modifier = Modifier
                    .testTag("profile_usericon")
                    .padding(top = 8.dp)
            )
            Column(
                modifier = Modifier
                    .padding(start = 16.dp)
            ) {
                Spacer(modifier = Modifier.height(8.dp))
                // After the blank check, displayName is smart-cast to a non-null String.
                Text(
                    text = displayName,
                    modifier = Modifier.testTag("profile_username"),
                    color = LocalThemeManager.current.getThemeState().value.colors.text.primary,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 25.sp
                )
                // A missing company or lasLogin value falls back to an empty string, so the Text
                // is still composed and the layout keeps its structure.
                Text(
                    text = userProfileInfo?.compName ?: "",
                    modifier = Modifier.testTag("profile_companyname"),
                    color = LocalThemeManager.current.getThemeState().value.colors.text.primary,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 25.sp
                )
                Text(
                    text = userProfileInfo?.lasLogin ?: "",
                    modifier = Modifier.testTag("profile_lastupdated"),
                    color = LocalThemeManager.current.getThemeState().value.colors.text.secondary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp
                )
            }
        }
        AddDivider()
    }
}

/**
 * Draws one settings row, made of title, subtitle and chevron, followed by a divider. A click
 * passes the item's navDef to onClick, and the default onClick does nothing.
 */
@Composable
fun ProfileListItem(profileItem: ProfileItem, onClick: (ProfileInteraction) -> Unit = {}) {

    Column(
        modifier = Modifier
            .semantics(mergeDescendants = true) {
                // Merged semantics plus the Button role make accessibility services treat the
                // whole row as a single button whose label comes from its texts.
                role = Role.Button
            }
            .background(LocalThemeManager.current.getThemeState().value.colors.background.secondary)
            .clickable { onClick(profileItem.navDef) }
    ) {
        Row(
            modifier = Modifier
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all width left after the chevron, which pushes the
            // chevron to the row's end.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = profileItem.title,
                    modifier = Modifier.testTag(profileItem.titleTag),
                    color = LocalThemeManager.current.getThemeState().value.colors.text.primary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 22.sp
                )
                Text(
                    text = profileItem.subTitle,
                    modifier = Modifier.testTag(profileItem.descTag),
                    color = LocalThemeManager.current.getThemeState().value.colors.text.primary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 18.sp
                )
            }
            // Tint Color.Unspecified draws the drawable with its own colours instead of tinting
            // it.
            Icon(
                painter = painterResource(id = com.gallazo.vanmo.corelibrary.R.drawable.right_chevron),
                contentDescription = "Chevron image",
                modifier = Modifier
                    .testTag(profileItem.chev)
                    .size(16.dp, 16.dp)
                    .semantics { contentDescription = "right arrow" },
                tint = Color.Unspecified
            )
        }
        // Each row ends with its own divider, so consecutive rows are separated by exactly one
        // line.
        AddDivider()
    }
}
