package com.cyvaren.mobile.sdk._internal.extraction.id;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.ken.engines.data.ImagePerfectionProfile;

/** Processes an ID image with a perfection profile or an operations string. */
public interface IdNormalizer {
    Image processWithProfile(ImagePerfectionProfile profile, Image image);

    Image processWithOperations(String operations, Image image);

    default Image normalize(ImagePerfectionProfile profile, Image image) {
        return processWithProfile(profile, image);
    }
}
