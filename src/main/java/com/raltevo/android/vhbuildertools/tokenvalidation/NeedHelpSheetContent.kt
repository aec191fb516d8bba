/*
 * Fills the need-help bottom sheet with a header that has a close action and a scrollable block of
 * description text. The class itself draws nothing. NeedHelpBottomSheet calls renderHelpContent
 * inside the sheet's column, and that column's scope is passed in as scope.
 */
package com.raltevo.android.vhbuildertools.tokenvalidation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.components.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.navigation.standardHeader
import com.gallazo.vanmo.authentication.R

internal class NeedHelpSheetContent(private val onClose: () -> Unit) {
    @Composable
    fun renderHelpContent(scope: ColumnScope, onClose: () -> Unit) {
        // The header's close action uses the onClose parameter, not the constructor property of
        // the same name, which this method shadows.
        standardHeader(
            title = stringResource(R.string.bottomsheet_title_need_help),
            onClose = onClose
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 40.dp)
        ) {
            // The description's test tag uses whatever LocalTestTagPrefix the caller provides,
            // which is the sheet-specific prefix when this runs from NeedHelpBottomSheet.
            Text(
                text = buildAnnotatedString {
                    append(stringResource(R.string.mobile_token_val_need_help_description))
                },
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 22.sp,
                modifier = Modifier.testTag(stringResource(R.string.test_tag_description, LocalTestTagPrefix.current))
            )
        }
    }
}
