package com.raltevo.android.vhbuildertools.depositdetails

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix

/** The confirmed deposit's account, name, amount and date, each a label over its value. */
@Composable
fun ConfirmationDetails(depositedAccount: String, depositReferenceName: String, depositAmount: String, date: String) {
    Column(Modifier.fillMaxWidth()) {
        detail("Deposited to", depositedAccount, "account")
        detail("Deposit name", depositReferenceName, "depositname")
        detail("Amount", depositAmount, "amount")
        detail("Date", date, "date")
    }
}

@Composable
private fun detail(label: String, value: String, tag: String) {
    Text(label, Modifier.padding(top = 8.dp), fontSize = 15.sp, fontWeight = FontWeight.Bold)
    Text(value, Modifier.testTag(LocalTestTagPrefix.current + tag), fontSize = 15.sp)
}
