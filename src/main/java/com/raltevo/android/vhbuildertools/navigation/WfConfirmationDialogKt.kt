/*
 * Shows a themed confirmation dialog. WfConfirmationDialog reads the current core colors, wraps
 * the content in a platform Dialog and a rounded Surface, and hands fixed sizes, texts and
 * callbacks to WfConfirmationDialogContent. WfConfirmationDialogButton draws each outlined button.
 * The tag getters expose the test tags, and the two ConfirmationDialog overloads forward with the
 * default NO and YES labels.
 */
package com.raltevo.android.vhbuildertools.navigation

import com.raltevo.android.vhbuildertools.theme.color
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager

/**
 * These are the test tags used in WfConfirmationDialogContent; tests read them through the getters
 * below, since the constants are private to this file.
 */
private const val titleTag = "dialog_title"
private const val descriptionTag = "dialog_description"
private const val positiveButtonTag = "dialog_positive_button"
private const val negativeButtonTag = "dialog_negative_button"

@Composable
fun WfConfirmationDialog(
    title:String,
    msg:String,
    negativeText:String = "NO",
    positiveText:String = "YES",
    onDismiss: () -> Unit ,
    onConfirm: () -> Unit
) {
    // Only the core palette is passed on, and each button reads LocalThemeManager again for
    // itself.
    val colors = LocalThemeManager.current.colors.value.core
    // Taken by role: 280.dp and 560.dp become the content's minimum and maximum width, 24.dp pads
    // the text, and 16.dp spaces the message and the button row.
    val paddingHorizontal = 280.dp
    val paddingEnd = 560.dp
    val paddingVertical = 24.dp
    val gap = 16.dp

    // A back press or a tap outside calls onDismiss, the same callback as the NO button.
    Dialog(
        onDismissRequest = onDismiss
    ){
        Surface(
            shape = ShapeDefaults.ExtraLarge,
            color = colors.surface.background.color,
            tonalElevation = AlertDialogDefaults.TonalElevation
        ){
            WfConfirmationDialogContent(
                horizontalPadding = paddingHorizontal,
                endPadding = paddingEnd,
                verticalPadding = paddingVertical,
                buttonSpacing = gap,
                colors = colors,
                title = title,
                msg = msg,
                onDismiss = onDismiss,
                negativeText = negativeText,
                onConfirm = onConfirm,
                positiveText = positiveText
            ).DialogContent()
        }
    }
}

@Composable
fun WfConfirmationDialogButton(onClick: () -> Unit, label:String, modifier: Modifier = Modifier, enabled: Boolean) {
    val colors = LocalThemeManager.current.colors.value.core
    val shape = RoundedCornerShape(4.dp)
    // Every button gets this same thin border in the primary button border color, whatever the
    // value of enabled.
    val border = BorderStroke(0.5.dp, colors.button.primary.border.color)
    val contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp)

    // enabled is not passed on here, so OutlinedButton keeps its default and every button stays
    // clickable; the flag only picks the label style.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        shape = shape,
        colors = LocalThemeManager.current.outlinedButtonColors,
        border = border,
        contentPadding = contentPadding
    ) {
        Text(
            text = label,
            color = (if (enabled) colors.text.tertiary else colors.text.primary).color,
            fontWeight = if (enabled) FontWeight.Normal else FontWeight.Bold
        )
    }
}

fun getTitleTag() = titleTag
fun getDescriptionTag() = descriptionTag
fun getPositiveButtonTag() = positiveButtonTag
fun getNegativeButtonTag() = negativeButtonTag

/**
 * WfConfirmationDialog under the name screens call it by: title and message, dismissed by
 * onDismissClick (NO), confirmed by onConfirmClick (YES).
 */
@Composable
fun ConfirmationDialog(title: String, message: String, onDismissClick: () -> Unit, onConfirmClick: () -> Unit) =
    WfConfirmationDialog(title = title, msg = message, onDismiss = onDismissClick, onConfirm = onConfirmClick)

/** The untitled form: its text as the message. */
@Composable
fun ConfirmationDialog(text: String, onConfirm: () -> Unit, onDismiss: () -> Unit) =
    WfConfirmationDialog(title = "", msg = text, onDismiss = onDismiss, onConfirm = onConfirm)
