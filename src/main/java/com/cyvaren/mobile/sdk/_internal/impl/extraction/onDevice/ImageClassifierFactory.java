/*
 * Has no provider dependencies: each get asks the module's provideImageClassifier for an
 * ImageClassifier, and a null return is rejected by the provides null check. Whether instances are
 * shared is decided by the module.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.android.abc.image_classification.ImageClassifier;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ImageClassifierFactory implements Factory {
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
        return Preconditions.checkNotNullFromProvides(module.provideImageClassifier());
    }
}
