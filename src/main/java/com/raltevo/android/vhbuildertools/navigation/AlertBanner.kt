package com.raltevo.android.vhbuildertools.navigation

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.color
import com.gallazo.vanmo.corelibrary.R

/** The severities a banner shows. */
enum class AlertType(@DrawableRes val iconRes: Int) {
    INFO(R.drawable.info), ERROR(R.drawable.messaging_error), CONFIRMATION(R.drawable.messaging_confirm)
}

/**
 * An in-page message banner in the theme's messaging colours for its type: an icon, the message,
 * an optional action button and, when dismissible, a close button calling onDismiss.
 */
@Composable
fun AlertBanner(
    type: AlertType,
    message: AnnotatedString,
    modifier: Modifier = Modifier,
    inlineContent: Map<String, InlineTextContent> = emptyMap(),
    testTag: String = "alert_banner",
    showIcon: Boolean = true,
    showCloseIcon: Boolean = true,
    isDismissible: Boolean = true,
    buttonText: String? = null,
    expandOnButton: Boolean = false,
    alignCenter: Boolean = false,
    onButtonClick: () -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    val colors = LocalThemeManager.current.themeState().value.colors
    val messaging = colors.messaging
    val (fill, iconColor, icon) = when (type) {
        AlertType.INFO -> Triple(messaging.componentLevelFillInformational, messaging.iconInformational, Icons.Filled.Info)
        AlertType.ERROR -> Triple(messaging.componentLevelFillError, messaging.iconError, Icons.Filled.Warning)
        AlertType.CONFIRMATION -> Triple(messaging.componentLevelFillConfirmation, messaging.iconConfirmation, Icons.Filled.CheckCircle)
    }
    val shape = RoundedCornerShape(4.dp)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .border(1.dp, messaging.border.color, shape)
            .background(fill.color, shape)
            .padding(12.dp)
            .testTag(testTag),
        verticalAlignment = Alignment.Top,
    ) {
        if (showIcon) {
            Icon(icon, contentDescription = type.name.lowercase(), tint = iconColor.color, modifier = Modifier.padding(end = 8.dp))
        }
        Column(Modifier.weight(1f)) {
            Text(
                message,
                modifier = Modifier.fillMaxWidth().testTag("${testTag}_message"),
                color = colors.text.primary.color,
                fontSize = 15.sp,
                textAlign = if (alignCenter) TextAlign.Center else TextAlign.Start,
                inlineContent = inlineContent,
            )
            if (buttonText != null) {
                TextButton(
                    onClick = onButtonClick,
                    modifier = (if (expandOnButton) Modifier.fillMaxWidth() else Modifier).testTag("${testTag}_button"),
                ) { Text(buttonText, color = colors.text.link.default.color) }
            }
        }
        if (showCloseIcon && isDismissible) {
            IconButton(onClick = onDismiss, modifier = Modifier.testTag("${testTag}_close")) {
                Icon(Icons.Filled.Close, contentDescription = "close")
            }
        }
    }
}

/** A plain-text banner; dismissible and actionText/onActionClick are the other names callers use. */
@Composable
fun AlertBanner(
    type: AlertType,
    message: String,
    modifier: Modifier = Modifier,
    testTag: String = "alert_banner",
    showIcon: Boolean = true,
    showCloseIcon: Boolean = true,
    dismissible: Boolean = true,
    actionText: String? = null,
    onActionClick: () -> Unit = {},
    onDismiss: () -> Unit = {},
) = AlertBanner(
    type, AnnotatedString(message), modifier, testTag = testTag, showIcon = showIcon, showCloseIcon = showCloseIcon,
    isDismissible = dismissible, buttonText = actionText, onButtonClick = onActionClick, onDismiss = onDismiss,
)

/** The banner as callers that name its type alertType call it. */
@Composable
fun AlertBanner(
    alertType: AlertType,
    message: String,
    modifier: Modifier = Modifier,
    testTag: String = "alert_banner",
    showCloseIcon: Boolean = true,
    isDismissible: Boolean = true,
    buttonText: String? = null,
    expandOnButton: Boolean = false,
    onButtonClick: () -> Unit = {},
    onDismiss: () -> Unit = {},
) = AlertBanner(
    alertType, AnnotatedString(message), modifier, testTag = testTag, showCloseIcon = showCloseIcon, isDismissible = isDismissible,
    buttonText = buttonText, expandOnButton = expandOnButton, onButtonClick = onButtonClick, onDismiss = onDismiss,
)

/** The banner with its text named description and its action onButtonAction. */
@Composable
fun AlertBanner(
    alertType: AlertType,
    description: String,
    alignCenter: Boolean = false,
    onButtonAction: () -> Unit = {},
) = AlertBanner(alertType, AnnotatedString(description), alignCenter = alignCenter, onButtonClick = onButtonAction, onDismiss = onButtonAction)

/** The banner with its text named body and its test tag brandFeedbackTestId. */
@Composable
fun AlertBanner(
    type: AlertType,
    body: String,
    brandFeedbackTestId: String,
    onDismiss: () -> Unit = {},
) = AlertBanner(type, AnnotatedString(body), testTag = brandFeedbackTestId, onDismiss = onDismiss)
