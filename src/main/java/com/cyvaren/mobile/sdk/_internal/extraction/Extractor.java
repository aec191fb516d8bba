package com.cyvaren.mobile.sdk._internal.extraction;

import com.cyvaren.kmc.ken.engines.ImageProcessor;
import com.cyvaren.kmc.ken.engines.data.ImagePerfectionProfile;

/** Gives the image processor for a perfection profile or an operations string. */
public interface Extractor {
    ImageProcessor processorForProfile(ImagePerfectionProfile profile);

    ImageProcessor processorForOperations(String operations);
}
