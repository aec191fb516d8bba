/*
 * Supplies ready-made composable lambdas for a search field's icon, clear icon and label slots;
 * each is a value of type @Composable () -> Unit rather than a function.
 */
package com.raltevo.android.vhbuildertools.components2

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagValue
import com.gallazo.vanmo.transfers.R

object SearchFieldComposables {

    /**
     * A null contentDescription marks the icon as decorative for accessibility, so tests have to
     * find it by the tag instead.
     */
    val searchIcon: @Composable () -> Unit = {
        // The test tag is formatted with the value provided by the composition local
        val texTag = stringResource(id = R.string.test_tag_search_icon, LocalTestTagValue.current)
        Icon(
            modifier = Modifier.testTag(texTag),
            painter = painterResource(id = R.drawable.magnifying_glass),
            contentDescription = null,
        )
    }

    /**
     * It carries a spoken description but has no click handling of its own.
     */
    val clearIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.close),
            contentDescription = stringResource(id = R.string.clear_search)
        )
    }

    val searchAccountsLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.search_accounts))
    }
}
