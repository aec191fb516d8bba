/*
 * A single parameterless composable lambda, kept as a val for slot use, that shows the fixed
 * rejection-reason prompt at 20 sp semibold with 25 sp line height.
 */
package com.raltevo.android.vhbuildertools.bottomsheets

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object RejectDepositComposables {
    val rejectReason = @Composable {
        Text(
            text = "Enter reason for rejection (optional)",
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 25.sp
        )
    }
}
