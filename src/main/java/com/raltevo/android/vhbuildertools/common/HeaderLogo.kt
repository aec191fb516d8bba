package com.raltevo.android.vhbuildertools.common

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.gallazo.vanmo.corelibrary.R

/** The app's logo at the head of a full screen. */
@Composable
fun HeaderLogo() {
    Image(painterResource(R.drawable.vantage_logo), contentDescription = "Northwind Portal")
}
