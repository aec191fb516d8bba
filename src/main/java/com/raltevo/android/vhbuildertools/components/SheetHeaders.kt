package com.raltevo.android.vhbuildertools.components

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.navigation.StandardHeader

/** A sheet's title with a close button described by closeContentDescription. */
@Composable
fun SheetHeader(title: String, closeContentDescription: String, onClose: () -> Unit) =
    StandardHeader(title = title, contentDescription = closeContentDescription, onClose = onClose)

/** The same header as the filter sheet calls it: its close button is described by primaryButtonName. */
@Composable
fun fusionBottomSheet(bottomSheetTitle: String, primaryButtonName: String, onClose: () -> Unit) =
    StandardHeader(title = bottomSheetTitle, contentDescription = primaryButtonName, onClose = onClose)
