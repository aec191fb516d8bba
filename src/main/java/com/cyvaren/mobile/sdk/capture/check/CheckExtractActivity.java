/*
 * Activity that runs check extraction through the ExtractActivity flow with an injected
 * CheckExtractor. onCreate injects fields, reads the CheckParameters and gives them to the
 * extractor before registering it; extract() later sends one image or a pair of images.
 */
package com.cyvaren.mobile.sdk.capture.check;

import android.os.Bundle;

import com.cyvaren.kmc.ken.engines.data.CheckSide;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk.capture.ExtractActivity;

import javax.inject.Inject;

public class CheckExtractActivity extends ExtractActivity<CheckExtractorResponse> {
    @Inject
    CheckExtractor extractor;
    private CheckParameters parameters;

    @Override
    protected void extract(Image suppliedImage) {
        // With a stored reverse side, both images go to the extractor; the supplied image goes
        // first only when side equals FRONT, and for any other side, null included, the stored
        // image goes first.
        if (parameters != null && parameters.reverseSideCheck != null) {
            if (CheckSide.FRONT.equals(parameters.side)) {
                extractor.extract(suppliedImage, getImageByBitmapId(parameters.reverseSideCheck.processedImageId));
            } else {
                extractor.extract(getImageByBitmapId(parameters.reverseSideCheck.processedImageId), suppliedImage);
            }
        } else {
            extractor.extract(suppliedImage);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the extractor and base-class fields are already
        // set when the base onCreate runs.
        Injector.getInjector(this).inject(this);
        super.onCreate(savedInstanceState);
        parameters = (CheckParameters) getParameters(savedInstanceState);
        extractor.setParameters(parameters);
        setExtract(extractor);
    }
}
