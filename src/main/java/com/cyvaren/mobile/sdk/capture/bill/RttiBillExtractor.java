/*
 * Specializes the RTTI extractor for bills, passing its single injected image-to-bytes converter
 * to the base constructor and adding nothing else.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.RttiExtractor;

import javax.inject.Inject;

public class RttiBillExtractor extends RttiExtractor {

    @Inject
    public RttiBillExtractor(IImageToByteArray array) {
        super(array);
    }
}
