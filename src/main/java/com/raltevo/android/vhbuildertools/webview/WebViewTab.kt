/*
 * Draws one tab preview: a clickable column holding a cropped, rounded page snapshot with a
 * one-line title under it. A click anywhere in the column sends the tab's id to onSelect. When
 * closable is true, a close button in the snapshot's top-right corner sends the same id to
 * onClose. The snapshot and title take smaller fixed sizes on portrait screens below the large
 * size class.
 */
package com.raltevo.android.vhbuildertools.webview

import android.content.res.Configuration
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeType
import com.raltevo.android.vhbuildertools.theme.color

@Composable
fun WebViewTab(
    id: String,
    title: String,
    bitmap: Bitmap,
    closable: Boolean,
    onSelect: (String) -> Unit,
    onClose: (String) -> Unit,
) {
    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Checks the screen layout size against class 3, so any larger class also counts as large.
    val isLarge = configuration.isLayoutSizeAtLeast(3)
    // Portrait screens below the large size class get the smaller snapshot
    val isSmall = !isLarge && !isLandscape
    // Reads the default theme's primary text color during composition and uses it for the title.
    val onSurface = LocalThemeManager.current.themeState(ThemeType.DEFAULT).value.colors.text.primary.color

    // The whole column is the select target, so a tap on either the snapshot or the title reports
    // the id.
    Column(
        modifier = Modifier
            .clickable(onClick = { onSelect(id) })
            .testTag("snapshot$id"),
    ) {
        Box {
            // Height is 230 dp when small and 246 dp otherwise, and the width fills the parent.
            // Crop scales the bitmap to cover that area and trims the overflow, and the result is
            // clipped to 10 dp corners.
            Image(
                modifier = Modifier
                    .run { if (isSmall) height(230.dp) else height(246.dp) }
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .testTag("webview_tab"),
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "Webview Tab",
                contentScale = ContentScale.Crop,
            )
            // Only closable tabs get the close control, which is aligned inside the Box over the
            // snapshot's top-right corner.
            if (closable) {
                IconButton(
                    onClick = { onClose(id) },
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .testTag("webview_close")
                ) {
                    // The content description is null, so accessibility services get no label for
                    // this icon.
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null,
                    )
                }
            }
        }
        // The title width follows the same size rule, 132 dp when small and 141 dp otherwise. A
        // long title is cut to one line with an ellipsis, while the semantics description still
        // carries the full title.
        Text(
            modifier = Modifier
                .run { if (isSmall) width(132.dp) else width(141.dp) }
                .semantics { contentDescription = title }
                .testTag("webview_tab_title")
                .padding(top = 8.dp),
            text = title,
            color = onSurface,
            fontSize = 10.sp,
            overflow = TextOverflow.Ellipsis,
            lineHeight = 12.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1
        )
    }
}
