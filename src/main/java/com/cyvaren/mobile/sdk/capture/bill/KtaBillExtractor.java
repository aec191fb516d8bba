/*
 * Specializes the KTA extractor for bills by passing its two injected dependencies straight to the
 * base constructor and supplying a fixed process name.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.IKtaSessionIdProviderFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.KtaExtractor;

import javax.inject.Inject;

public class KtaBillExtractor extends KtaExtractor {

    @Inject
    public KtaBillExtractor(IKtaSessionIdProviderFactory factory, IImageToByteArray array) {
        super(factory, array);
    }

    @Override
    public String getProcessName() {
        return "CyvarenBillPaySync";
    }
}
