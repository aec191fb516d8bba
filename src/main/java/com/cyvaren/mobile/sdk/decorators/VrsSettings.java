package com.cyvaren.mobile.sdk.decorators;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.extraction.id.VrsSource;

/** The VRS settings, around the VRS document reader. */
public class VrsSettings implements VrsSource {
    private final VrsSource decorated;

    public VrsSettings(VrsSource decorated) {
        this.decorated = decorated;
    }

    @Override
    public Document extract(Image image) {
        return decorated.extract(image);
    }
}
