package com.cyvaren.mobile.sdk._internal.impl.extraction;

import com.cyvaren.kmc.ken.engines.ImageProcessor;
import com.cyvaren.kmc.ken.engines.data.ImagePerfectionProfile;
import com.cyvaren.mobile.sdk._internal.extraction.Extractor;

import javax.inject.Inject;

/** A new image processor for each profile or operations string. */
public class DefaultExtractor implements Extractor {
    @Inject
    public DefaultExtractor() {
    }

    @Override
    public ImageProcessor processorForProfile(ImagePerfectionProfile profile) {
        ImageProcessor processor = new ImageProcessor();
        processor.setImagePerfectionProfile(profile);
        return processor;
    }

    @Override
    public ImageProcessor processorForOperations(String operations) {
        ImagePerfectionProfile profile = new ImagePerfectionProfile();
        profile.setIpOperations(operations);
        return processorForProfile(profile);
    }
}
