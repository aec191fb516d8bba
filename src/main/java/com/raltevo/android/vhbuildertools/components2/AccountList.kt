package com.raltevo.android.vhbuildertools.components2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withAnnotation
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.model.Account
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.gallazo.vanmo.transfers.R
import com.gallazo.vanmo.transfers.applyAnnotationStyles

/**
 * The accounts to choose from, one row each (name, number, balance and "USD Available", styled as
 * the account selector shows them); a tap hands the row's account on. Rows are tagged with the
 * screen's prefix, "account_" and their position. The search field above keeps the accounts whose
 * name or number holds the typed text.
 */
@OptIn(androidx.compose.ui.text.ExperimentalTextApi::class)
@Composable
fun AccountList(accounts: List<Account>, onAccountClick: (Account) -> Unit) {
    val prefix = LocalTestTagPrefix.current
    val suffix = " " + stringResource(R.string.usd) + " " + stringResource(R.string.available)
    var query by rememberSaveable { mutableStateOf("") }
    val shown = accounts.filter { it.name.contains(query, ignoreCase = true) || it.number.contains(query, ignoreCase = true) }
    Column(Modifier.fillMaxWidth()) {
        SearchField(Modifier.padding(16.dp), query) { query = it }
        LazyColumn(Modifier.fillMaxWidth()) {
            itemsIndexed(shown, key = { _, account -> account.id }) { index, account ->
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clickable { onAccountClick(account) }
                        .testTag("${prefix}account_$index")
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                ) {
                    Text(
                        applyAnnotationStyles(
                            buildAnnotatedString {
                                withAnnotation("NAME", "NAME") { append(account.name) }
                                append("\n")
                                withAnnotation("NUMBER", "NUMBER") { append(account.number) }
                                append("\n")
                                withAnnotation("BALANCE", "BALANCE") { append(account.balance) }
                                withAnnotation("BALANCE_SUFFIX", "BALANCE_SUFFIX") { append(suffix) }
                            }
                        )
                    )
                }
                HorizontalDivider()
            }
        }
    }
}
