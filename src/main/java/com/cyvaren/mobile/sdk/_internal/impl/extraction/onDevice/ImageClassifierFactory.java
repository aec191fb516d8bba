package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.android.abc.image_classification.ImageClassifier;

/**
 * Nothing is cached here. Whether repeated calls share one classifier depends on
 * module.provideImageClassifier.
 */
public final class ImageClassifierFactory implements com.raltevo.android.vhbuildertools.z9.f {
    private final ExtractionModule module;

    public ImageClassifierFactory(ExtractionModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        return getImageClassifier();
    }

    public ImageClassifier getImageClassifier() {
        return provideImageClassifier(module);
    }

    public static ImageClassifierFactory create(ExtractionModule module){
        return new ImageClassifierFactory(module);
    }

    public static ImageClassifier provideImageClassifier(ExtractionModule module){
        return com.raltevo.android.vhbuildertools.z9.e.d(module.provideImageClassifier());
    }
}
