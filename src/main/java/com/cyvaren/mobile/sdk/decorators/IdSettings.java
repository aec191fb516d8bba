package com.cyvaren.mobile.sdk.decorators;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.ken.engines.data.ImagePerfectionProfile;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdNormalizer;

/** The ID settings, around the image normalizer. */
public class IdSettings implements IdNormalizer {
    private final IdNormalizer decorated;

    public IdSettings(IdNormalizer decorated) {
        this.decorated = decorated;
    }

    @Override
    public Image processWithProfile(ImagePerfectionProfile profile, Image image) {
        return decorated.processWithProfile(profile, image);
    }

    @Override
    public Image processWithOperations(String operations, Image image) {
        return decorated.processWithOperations(operations, image);
    }
}
