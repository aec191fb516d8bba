package com.raltevo.android.vhbuildertools.timeinfo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.gallazo.vanmo.transfers.R

/**
 * The time sheet's body: one line per transfer time ("Immediately: ...", "Start of day: ...",
 * "End of day: ..."), the label and ": " emphasized, then the note. The padding is 16 horizontally
 * and 24 vertically, and 24 is also the gap between rows. Test tags are formatted with the prefix
 * the sheet provides (its id and "_").
 */
@Composable
fun BottomSheetContent() {
    val prefix = LocalTestTagPrefix.current
    Column(
        Modifier.padding(horizontal = 16.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        listOf(
            Triple(R.string.immediately, R.string.time_info_immediate, R.string.test_tag_immediate_text),
            Triple(R.string.start_of_day, R.string.time_info_start_of_day, R.string.test_tag_start_text),
            Triple(R.string.end_of_day, R.string.time_info_end_of_day, R.string.test_tag_end_text),
        ).forEach { (label, text, tag) ->
            val line = buildAnnotatedString {
                withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                    append(stringResource(label))
                    append(": ")
                }
                append(stringResource(text))
            }
            Text(line, Modifier.testTag(stringResource(tag, prefix)))
        }
        Text(stringResource(R.string.time_info_note), Modifier.testTag(stringResource(R.string.test_tag_note_text, prefix)))
    }
}
