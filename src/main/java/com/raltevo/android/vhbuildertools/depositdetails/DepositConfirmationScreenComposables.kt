/*
 * Holds a composable lambda that draws the download drawable as an icon with no content
 * description, ignoring its String argument.
 */
package com.raltevo.android.vhbuildertools.depositdetails

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.gallazo.vanmo.deposits.R

object DepositConfirmationScreenComposables {
    val downloadIcon: @Composable (String) -> Unit = {
        Icon(painter = painterResource(R.drawable.download_icon), contentDescription = null)
    }
}
