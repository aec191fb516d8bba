package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.gallazo.vanmo.corelibrary.R

/**
 * A picklist sheet's options, the current value (valueState) checked. Tapping an option hands it
 * to onOptionSelected and closes the sheet through onExpandedChange(false).
 */
@Composable
fun SelectionList(
    options: List<String>,
    valueState: MutableState<String>,
    onOptionSelected: (String) -> Unit,
    onExpandedChange: (Boolean) -> Unit,
) {
    val prefix = LocalTestTagPrefix.current
    LazyColumn(Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
        itemsIndexed(options) { index, option ->
            val selected = option == valueState.value
            ListItem(
                headlineContent = { Text(option) },
                trailingContent = if (selected) {
                    { Icon(painterResource(R.drawable.check_mark), contentDescription = "Selected") }
                } else null,
                modifier = Modifier
                    .semantics { this.selected = selected }
                    .testTag("${prefix}option$index")
                    .clickable {
                        onOptionSelected(option)
                        onExpandedChange(false)
                    },
            )
            HorizontalDivider()
        }
    }
}
