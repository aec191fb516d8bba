package com.raltevo.android.vhbuildertools.profile2

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.q
import com.raltevo.android.vhbuildertools.Z.t1
import com.raltevo.android.vhbuildertools.q0.l

// Field labels shown on the service request screen, each tagged for UI tests.
internal object ServiceRequestComposables {

    /**
     * Each tag string should stay as written, since UI tests find the labels by it. The
     * description tag ends in _text, not Label.
     */
    val serviceLabelContent: @Composable () -> Unit = {
        t1.b("Service", q.a(l, "serviceRequest_selectServiceLabel"))
    }

    val phoneLabelContent: @Composable () -> Unit = {
        t1.b("Select Phone", q.a(l, "serviceRequest_selectPhoneNumberLabel"))
    }

    val supportTypeLabelContent: @Composable () -> Unit = {
        t1.b("Support type", q.a(l, "serviceRequest_selectSupportTypeLabel"))
    }

    val descriptionContent: @Composable () -> Unit = {
        t1.b("Description", q.a(l, "serviceRequest_description_text"))
    }
}
