/*
 * Three parameterless composable lambdas stored as vals, so callers can pass them directly as slot
 * content: a "Search" text and two 24 dp icons drawn from drawable resources.
 */
package com.raltevo.android.vhbuildertools.bottomsheets

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.size
import com.gallazo.vanmo.deposits.R

object AccountSelectionComposables {
    val searchLabel = @Composable {
        Text(
            text = "Search",
        )
    }

    val searchIcon = @Composable {
        // The null content description marks this icon as decorative for accessibility, while the
        // test tag lets UI tests find it.
        Icon(
            painterResource(id = R.drawable.magnifying),
            null,
            modifier = Modifier
                .size(24.dp)
                .testTag("Deposits_SelectAccount_searchicon")
        )
    }

    val clearSearchIcon = @Composable {
        // This icon has no click handler or test tag of its own.
        Icon(
            painterResource(id = R.drawable.cross),
            contentDescription = "clear search",
            modifier = Modifier
                .size(24.dp)
        )
    }
}
