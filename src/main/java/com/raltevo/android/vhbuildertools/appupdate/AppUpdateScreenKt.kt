/*
 * Shows a full-screen notice that the app must be updated, with the installed version and an
 * Update button that opens the store listing through an external activity. AppUpdateScreen gets
 * its view model from Hilt and reads the orientation and screen size to choose the top padding. It
 * then wraps a scrolling column in AuthScreen, passing a remembered loading flag. That column
 * holds one group for the logo and texts and a second group for the button. VantageLogo draws the
 * logo at a fixed size with its own colors.
 */
package com.raltevo.android.vhbuildertools.appupdate

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.auth.AppUpdateTestTags
import com.raltevo.android.vhbuildertools.auth.AuthScreen
import com.raltevo.android.vhbuildertools.navigation.primaryButton
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.gallazo.vanmo.authentication.R

@Composable
fun AppUpdateScreen() {
    // hiltViewModel resolves the view model from the current owner, and getCurrentVersion is
    // called again on every recomposition to fill the message text.
    val viewModel: AppUpdateViewModel = hiltViewModel()
    val appVersion = viewModel.getCurrentVersion()
    // remember keeps the same state object across recompositions, so AuthScreen always observes
    // one loading flag.
    val isLoading = remember { mutableStateOf(false) }
    val isLandscape =
        LocalConfiguration.current.orientation ==
            Configuration.ORIENTATION_LANDSCAPE
    // isLayoutSizeAtLeast compares the configuration's screen-size bucket, so any bucket from
    // large upward counts as a large screen.
    val isLargeScreen =
        LocalConfiguration.current
            .isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
    // A phone turned sideways gives landscape true and large false, so this is true and selects
    // the 52dp top padding.
    val isCompactDeviceLandscape = isLandscape && !isLargeScreen
    val localContext = LocalContext.current
    // ACTION_VIEW with an https URI lets the system pick which installed app opens the listing.
    // The intent is rebuilt on each recomposition.
    val intent =
        Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=com.northwind.horizon&hl=en"),
        )
    AuthScreen(isLoading) {
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(LocalThemeManager.current.getColors().value.colors.background.base)
                    .verticalScroll(rememberScrollState())
                    .then(
                        // Top spacing depends on screen size and orientation
                        when {
                            // The when takes the first matching branch, so the large-and-landscape
                            // case must come before the plain large case. Otherwise a landscape
                            // tablet would get 350dp instead of 200dp.
                            isLargeScreen && isLandscape -> Modifier.padding(top = 200.dp)
                            isLargeScreen -> Modifier.padding(top = 350.dp)
                            isCompactDeviceLandscape -> Modifier.padding(top = 52.dp)
                            else -> Modifier.padding(top = 133.dp)
                        },
                    ),
        ) {
            // This first group stacks the logo, title and message, each centered horizontally.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                VantageLogo()
                Text(
                    text = "Update Required",
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Light,
                    color = LocalThemeManager.current.getColors().value.colors.text.primary,
                    lineHeight = 34.sp,
                    modifier =
                        Modifier
                            .padding(vertical = dimensionResource(R.dimen.appUpdate_updateRequiredPadding))
                            .testTag(AppUpdateTestTags.title),
                )
                // The version string is interpolated directly into the message, and the escapes
                // produce a symbol mark and a typographic apostrophe.
                Text(
                    text = "Please update your Northwind Horizon\u2120 app. (You\u2019re currently using version $appVersion).",
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    color = LocalThemeManager.current.getColors().value.colors.text.primary,
                    lineHeight = 22.sp,
                    textAlign = TextAlign.Center,
                    modifier =
                        Modifier
                            .padding(horizontal = 32.dp)
                            .testTag(AppUpdateTestTags.message)
                            .sizeIn(maxWidth = dimensionResource(R.dimen.appUpdateTextMaxWidth)),
                )
            }
            // This second group holds only the Update button and centers it horizontally.
            Column(
                modifier = Modifier.fillMaxWidth().weight(1f),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The test tag constant doubles as the button's content description. The modifier
                // caps the width at the dimension resource, and fillMaxWidth then fills up to that
                // cap. On a narrow screen the button spans the full width, and on a wide screen it
                // stops at the resource value.
                primaryButton(
                    text = "Update",
                    contentDesc = AppUpdateTestTags.updateButton,
                    modifier =
                        Modifier
                            .sizeIn(maxWidth = dimensionResource(R.dimen.appUpdateButtonMaxWidth))
                            .padding(bottom = 40.dp)
                            .fillMaxWidth(),
                    onClick = {
                        localContext.startActivity(intent)
                    },
                )
            }
        }
    }
}

@Composable
private fun VantageLogo(modifier: Modifier = Modifier) {
    val themeColors = LocalThemeManager.current.getColors().value
    // Used for both width and height, so the logo is an 84dp by 84dp square.
    val logoSize = 84
    // Color.Unspecified turns off Icon's default tint so the drawable keeps its own colors. The
    // null description makes accessibility services skip the logo.
    Icon(
        painter = painterResource(id = R.drawable.app_update_vantage),
        contentDescription = null, // decorative image
        modifier = modifier.size(logoSize.dp, logoSize.dp).testTag(AppUpdateTestTags.logo),
        tint = Color.Unspecified,
    )
}
