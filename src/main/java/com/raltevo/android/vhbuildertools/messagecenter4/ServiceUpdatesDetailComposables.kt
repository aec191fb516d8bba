package com.raltevo.android.vhbuildertools.messagecenter4

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.alert.ServiceUpdateDetails

/** The service update's detail view; it reads the details from the screen's view model. */
@Composable
internal fun ServiceUpdatesDetailComposables(serviceUpdateDetails: ServiceUpdateDetails?) {
    if (serviceUpdateDetails != null) ServiceUpdatesDetailView()
}
