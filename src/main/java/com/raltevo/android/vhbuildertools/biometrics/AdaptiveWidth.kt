package com.raltevo.android.vhbuildertools.biometrics

import androidx.compose.ui.Modifier
import com.raltevo.android.vhbuildertools.navigation.sizeInForMaxWidth

/** The sign-on screens' content column: no wider than the kit's maximum for the device. */
fun Modifier.adaptiveScreenWidth(): Modifier = sizeInForMaxWidth()

/** The sign-on screens' buttons: no wider than the kit's maximum for the device. */
fun Modifier.adaptiveButtonWidth(): Modifier = sizeInForMaxWidth()
