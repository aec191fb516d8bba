package com.raltevo.android.vhbuildertools.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import com.raltevo.android.vhbuildertools.navigation.TitleText
import com.gallazo.vanmo.corelibrary.R

/** A screen's close (X) button; contentDescription is what it is announced and tagged as. */
@Composable
fun closeButton(contentDescription: String, onClose: () -> Unit) {
    IconButton(onClick = onClose, modifier = Modifier.testTag(contentDescription)) {
        Icon(painterResource(R.drawable.close_x), contentDescription, tint = Color.Unspecified)
    }
}

/** The close button at the end of a header row. */
@Composable
fun RowScope.closeButtonScoped(contentDescription: String, onClose: () -> Unit) = closeButton(contentDescription, onClose)

/** The kit's TitleText under the name these screens call it by. */
@Composable
fun titleText(text: String) = TitleText(text)
