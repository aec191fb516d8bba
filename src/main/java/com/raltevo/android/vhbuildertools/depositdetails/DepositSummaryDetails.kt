package com.raltevo.android.vhbuildertools.depositdetails

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.components.primaryButton
import com.raltevo.android.vhbuildertools.navigation.AlertBanner
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix

/** The deposit under review: its total, account and checks, with the alert and Submit. */
@Composable
fun DepositSummaryDetails(modifier: Modifier, viewModel: DepositSummaryViewModel) {
    val deposit by viewModel.deposit.collectAsState()
    val alert by viewModel.alert.collectAsState()
    val current = deposit ?: return
    CompositionLocalProvider(LocalTestTagPrefix provides "Deposits_Summary_") {
        Column(modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            alert?.let { AlertBanner(type = it.first, body = it.second, brandFeedbackTestId = LocalTestTagPrefix.current + "feedbackMessage", onDismiss = viewModel::onBannerDismissed) }
            Text("${current.amount} ${current.currency}", Modifier.testTag(LocalTestTagPrefix.current + "amount"), fontSize = 34.sp)
            Text(current.accountName + " " + current.accountNumber, Modifier.testTag(LocalTestTagPrefix.current + "account"), fontSize = 15.sp)
            if (current.rejectReason.isNotEmpty()) {
                Text("Reject reason", Modifier.padding(top = 16.dp), fontWeight = FontWeight.Bold)
                Text(current.rejectReason, Modifier.testTag(LocalTestTagPrefix.current + "rejectreason"))
            }
            Text("Checks", Modifier.padding(top = 16.dp), fontWeight = FontWeight.Bold)
            current.items.forEach { item ->
                Row(Modifier.fillMaxWidth().padding(vertical = 4.dp).testTag(LocalTestTagPrefix.current + "item_" + item.id)) {
                    Text("Check ${item.checkNumber}  ${item.status.displayString}", Modifier.weight(1f))
                    Text(item.amount)
                }
            }
            primaryButton("Submit", testTag = LocalTestTagPrefix.current + "submitbutton", modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                onClick = viewModel::onSubmitClicked)
        }
    }
}
