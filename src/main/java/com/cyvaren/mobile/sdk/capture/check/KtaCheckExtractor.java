package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.IKtaSessionIdProviderFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.KtaExtractor;

import javax.inject.Inject;

/** Check extraction through the KTA check process, logging in with the check's parameters. */
public class KtaCheckExtractor extends KtaExtractor implements ICheckExtractionServer {
    @Inject
    public KtaCheckExtractor(IKtaSessionIdProviderFactory factory, IImageToByteArray imageToByteArray) {
        super(factory, imageToByteArray);
    }

    @Override
    public String getProcessName() {
        return "CyvarenCheckDepositSync";
    }

    @Override
    public void setCheckParameters(CheckParameters checkParameters) {
        setExtractionParameters(checkParameters.getExtractionParameters());
    }
}
