/*
 * Draws a fixed-height outlined button holding a "Create deposit" label, a gap and a camera image
 * tinted in the theme's primary icon color. Colors come from the current theme state, and the
 * test-tag prefix comes from LocalTestTagPrefix. A press first logs an interaction through the
 * AnalyticsLocal logger and then runs the caller's onClick.
 */
package com.raltevo.android.vhbuildertools.capture

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.logging2.AnalyticsLocal
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.color
import com.gallazo.library.logging.StateChangeAction
import com.gallazo.vanmo.deposits.R

/**
 * Outlined button showing a "Create deposit" label next to a camera image
 */
@Composable
fun CreateDepositButton(onClick: () -> Unit) {

    val themeManager = LocalThemeManager.current
    // Takes the colors object once, and the container, border, text and icon colors below all read
    // from it.
    val themeColorsProvider = themeManager.getThemeState().value.colors
    // Used only inside the click handler below, so nothing is logged while the button is only
    // being displayed.
    val logManager = AnalyticsLocal.current


    val sourcePage = LocalTestTagPrefix.current
    // The same string serves as the test tag and as the analytics interaction id, so renaming it
    // changes both. It is the LocalTestTagPrefix value with no separator before the suffix, so "home"
    // gives "homecreatedepositbutton".
    val tag = "${sourcePage}createdepositbutton"
    // widthIn caps the width before fillMaxWidth applies, so a 400dp-wide parent gives a 343dp
    // button and a 300dp parent gives 300dp.
    val modifier = Modifier
        .testTag(tag)
        .height(77.dp)
        .widthIn(max = 343.dp)
        .fillMaxWidth()
    // The shadow uses the same 10dp rounded shape as the button, so it follows the outline. The
    // 0dp border is drawn in the container color.
    OutlinedButton(
        onClick = {
            logManager.logInteraction(
                tag,
                StateChangeAction.PrimaryButton
            )
            onClick()
        },
        modifier = modifier.shadow(
            1.dp,
            RoundedCornerShape(
                10.dp
            )
        ),
        shape = RoundedCornerShape(10.dp),
        border = BorderStroke(0.dp, themeColorsProvider.surface.secondary),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = themeColorsProvider.surface.secondary,
            contentColor = themeColorsProvider.buttons.primary.text.color
        ),
        contentPadding = PaddingValues(16.dp)
    )
    {
        // The label's tag ends in "createdeposit", so tests can tell it apart from the button's
        // own "createdepositbutton" tag.
        Text(
            "Create deposit",
            modifier = Modifier
                .testTag("${LocalTestTagPrefix.current}createdeposit")
                .padding(start = 8.dp)
                .wrapContentHeight(),
            fontSize = 14.sp,
            textAlign = TextAlign.Start
        )
        // Sets a fixed 22dp gap between the label and the image.
        Spacer(modifier = Modifier.width(22.dp))
        // The image has a null contentDescription, so accessibility services skip it. It is drawn
        // 90dp wide by 40dp high and scaled to fill that width, and its border and tint share one
        // icon color.
        Image(
            painterResource(id = R.drawable.camera),
            contentDescription = null,
            modifier =
            Modifier
                .height(40.dp)
                .width(90.dp)
                .border(1.dp, themeColorsProvider.icons.primary.color, ButtonDefaults.outlinedShape),
            alignment = Alignment.Center,
            contentScale = ContentScale.FillWidth,
            colorFilter = ColorFilter.tint(themeColorsProvider.icons.primary.color)
        )
    }
}
