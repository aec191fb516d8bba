package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.gallazo.vanmo.corelibrary.R

object SearchIconLambda {

    @Composable
    fun render() {
        // Decorative icon with no content description, sized 24 dp, with a test tag of
        // LocalTestTagPrefix.current followed by "searchicon".
        Icon(
            painter = painterResource(R.drawable.ic_search),
            contentDescription = null,
            modifier = Modifier.size(24.dp).testTag(LocalTestTagPrefix.current + "searchicon"),
        )
    }
}
