package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.RttiExtractor;

import javax.inject.Inject;

/** Check extraction on the RTTI server, which needs nothing from the check's parameters. */
public class RttiCheckExtractor extends RttiExtractor implements ICheckExtractionServer {
    @Inject
    public RttiCheckExtractor(IImageToByteArray imageToByteArray) {
        super(imageToByteArray);
    }

    @Override
    public void setCheckParameters(CheckParameters checkParameters) {
    }
}
