/*
 * Draws a full-screen camera capture overlay in a ConstraintLayout: flash, camera and close icon
 * buttons plus a title and a message line, each button calling a callback the caller passes in.
 * Positions are chained: the flash button is placed from the camera button, and the title is
 * centred on the close button's row, so moving one anchor moves its dependant. Every element gets
 * a test tag made of LocalTestTagPrefix plus a fixed suffix, and testTagsAsResourceId exposes
 * those tags as resource ids to UI test tools. Icons and text take their colours from the current
 * theme.
 */
package com.raltevo.android.vhbuildertools.capture

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeColorsProvider
import com.raltevo.android.vhbuildertools.theme.color
import com.raltevo.android.vhbuildertools.theme.getColors
import com.gallazo.vanmo.deposits.R

/**
 * A titleId or messageId of 0 means no string resource and selects the fallback text below.
 * Callbacks default to empty lambdas, so a button with no handler does nothing when tapped.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun CaptureControlsOverlay(
    @StringRes titleId: Int = 0,
    @StringRes messageId: Int = 0,
    onCloseClick: () -> Unit = {},
    onFlashClick: () -> Unit = {},
    onCameraClick: () -> Unit = {}
) {
    // The theme colours are read once here and reused for every icon tint and text colour in the
    // layout.
    val themeState: ThemeColorsProvider = LocalThemeManager.current.getThemeState().value
    ConstraintLayout(modifier = Modifier
        .semantics { testTagsAsResourceId = true }
        .fillMaxSize()) {
        // Destructuring takes five references from createRefs, one per element constrained below.
        val (title, message, closeButton, flashButton, cameraButton) = createRefs()

        IconButton(
            onClick = onFlashClick,
            modifier = Modifier
                .testTag(LocalTestTagPrefix.current + "flashbutton")
                .constrainAs(flashButton) {
                    // The flash button's bottom sits 82dp above the camera button's top, so it
                    // follows the camera button wherever that moves.
                    bottom.linkTo(cameraButton.top, 82.dp)
                    end.linkTo(parent.end, 16.dp)
                }
                .size(48.dp)
        ) {
            Icon(
                painter = painterResource(R.drawable.dtd_capture_flashicon_white),
                tint = themeState.getColors().icons.primary.color,
                contentDescription =  "flash button"
            )
        }


        IconButton(
            onClick = onCameraClick,
            modifier = Modifier
                .testTag(LocalTestTagPrefix.current + "camerabutton")
                .constrainAs(cameraButton) {
                    end.linkTo(parent.end, 16.dp)
                    // The camera button is centred vertically on the right edge and anchors the
                    // flash button.
                    centerVerticallyTo(parent)
                }
                .size(48.dp)
        ) {
            Icon(
                tint = themeState.getColors().icons.primary.color,
                painter = painterResource(R.drawable.dtd_capture_camerabutton_white),
                contentDescription = "capture button"
            )
        }


        IconButton(
            onClick = onCloseClick,
            modifier = Modifier
                .testTag(LocalTestTagPrefix.current + "closebutton")
                .size(48.dp)
                .constrainAs(closeButton) {
                    // A vertical bias of 0.045 puts the close button near the top: its centre sits
                    // 4.5% of the way down the free vertical space.
                    centerVerticallyTo(parent, 0.045f)
                    end.linkTo(parent.end, 107.dp)
                }
        ) {
            Icon(
                painter = painterResource(com.gallazo.vanmo.corelibrary.R.drawable.close_x),
                tint = themeState.getColors().icons.primary.color,
                contentDescription = "close button"
            )
        }

        // stringResource cannot resolve id 0, so a zero titleId shows the literal "Preview"
        // instead.
        Text(
            text = if (titleId == 0) "Preview" else stringResource(titleId),
            modifier = Modifier
                .testTag(LocalTestTagPrefix.current + "title")
                .constrainAs(title) {
                    // Centring the title on the close button keeps both on the same row near the
                    // top.
                    centerVerticallyTo(closeButton)
                    centerHorizontallyTo(parent)
                }
                .heightIn(min = 48.dp)
                .wrapContentHeight(),
            style =  TextStyle(
                color = themeState.getColors().text.primary,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            ),
        )


        Text(
            text = when (messageId)  {
                // A zero messageId falls back to the same "Preview" text as the title.
                0 ->  "Preview"
                else -> stringResource(messageId)
            },
            modifier = Modifier
                .testTag(LocalTestTagPrefix.current + "message")
                .constrainAs(message) {
                    // A bias of 0.955 mirrors the close button's 0.045, so the message sits the
                    // same distance from the bottom as the close row sits from the top.
                    centerVerticallyTo(parent, 0.955f)
                    centerHorizontallyTo(parent)
                }
                .heightIn(min = 48.dp)
                .wrapContentHeight(),
            style = TextStyle(
                color = themeState.getColors().text.primary,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            ),
            )
    }
}
