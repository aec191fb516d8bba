/*
 * Face-capture challenge that reads its target size from the challenge JSON and tells the sampler
 * view what to ask the user for. The size is either a physical object width or a pixel width and
 * height, and configureView chooses between them before the superclass configures the rest of the
 * view. Subclasses supply the detector through createDetector, which sample calls first.
 */
package com.ts.common.internal.core.external_authenticators.face;

import com.raltevo.android.vhbuildertools.async.ResultFuture;
import com.raltevo.android.vhbuildertools.detection.DetectionDriver;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ts.common.internal.ui.utils.image.challenge.ImageSamplingSimpleSampleChallenge;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;

import java.io.File;
import java.util.Map;

abstract public class ImageSamplingSampleFaceDetectionDriverChallenge extends ImageSamplingSimpleSampleChallenge {
    private static final String TAG = Logger.tagFor(ImageSamplingSampleFaceDetectionDriverChallenge.class);
    /**
     * Static, so one loader class setting applies to every instance, and it decides whether the
     * constructor keeps the challenge JSON.
     */
    private static Class<? extends ResultFuture.Loader<File>> loaderClass;
    private JsonObject challengeJson;
    private int height;
    private float objectWidth;
    private int width;

    /**
     * The "size" object is required, and "object_width" takes precedence over pixel sizes. For
     * example, {"size":{"width":640,"height":480}} sets width to 640 and height to 480 and leaves
     * objectWidth at 0. With "object_width" present the constructor returns early, so width and
     * height stay 0. Without "object_width", a missing "width" or "height" makes get return null
     * and the getAsInt call fails.
     */
    public ImageSamplingSampleFaceDetectionDriverChallenge(JsonObject jsonObject) throws JsonSyntaxException {
        super(jsonObject);
        if (hasLoaderClass()) {
            this.challengeJson = jsonObject;
        }
        JsonObject asJsonObject = jsonObject.getAsJsonObject("size");
        if (asJsonObject == null) {
            throw new JsonSyntaxException("Expecting size specification in challenge");
        }
        if (asJsonObject.get("object_width") != null) {
            this.objectWidth = asJsonObject.get("object_width").getAsFloat();
            return;
        }
        this.width = asJsonObject.get("width").getAsInt();
        this.height = asJsonObject.get("height").getAsInt();
    }

    private boolean hasLoaderClass() {
        return loaderClass != null;
    }

    @Override
    public ResultFuture<byte[]> sample(ImageSamplerView.Frame frame, Map<String, Object> map) {
        createDetector();
        // No sampling result is produced here; the call always fails
        throw new NullPointerException();
    }

    @Override
    public void configureView(ImageSamplerView imageSamplerView) {
        // A stored objectWidth of 0.0 counts as unset, so "object_width": 0 falls back to the
        // pixel size, which is then 0 by 0.
        if (this.objectWidth != 0.0f) {
            imageSamplerView.setRequestedObjectWidthInCm(this.objectWidth);
        } else {
            imageSamplerView.setRequestedSize(getWidth(), getHeight());
        }
        super.configureView(imageSamplerView);
    }

    protected abstract DetectionDriver createDetector();

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }
}
