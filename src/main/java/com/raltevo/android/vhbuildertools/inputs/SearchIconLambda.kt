package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.testTag
import com.raltevo.android.vhbuildertools.n1.dp
import com.raltevo.android.vhbuildertools.Z.Icon
import com.raltevo.android.vhbuildertools.U0.painterResource
import com.raltevo.android.vhbuildertools.navigation.LocalContext
import com.raltevo.android.vhbuildertools.q0.Modifier
import com.gallazo.vanmo.corelibrary.R

object SearchIconLambda {

    @Composable
    fun render() {
        // Decorative icon with no content description, sized 24 dp, with a test tag of
        // LocalContext.current followed by "searchicon".
        Icon(
            painter = painterResource(R.drawable.ic_search),
            contentDescription = null,
            modifier = Modifier.size(24.dp).testTag(LocalContext.current + "searchicon"),
        )
    }
}
