package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.n1.dp
import com.raltevo.android.vhbuildertools.Z.Icon
import com.raltevo.android.vhbuildertools.U0.painterResource
import com.raltevo.android.vhbuildertools.q0.Modifier
import com.gallazo.vanmo.corelibrary.R

object ClearSearchLambda {

    @Composable
    fun render() {
        // Unlike the search icon, this one has a content description, so accessibility services
        // announce it.
        Icon(
            painter = painterResource(R.drawable.ic_close_clear_circle),
            contentDescription = "clear search",
            modifier = Modifier.size(24.dp),
        )
    }
}
