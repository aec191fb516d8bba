/*
 * Finds a face in each preview frame with the Google Play services vision FaceDetector and
 * publishes it under "face" in the shared feature map. The bounds and blink constraints read that
 * entry. prepare must create the detector before extractFeatures runs, and release frees it.
 * Validation passes only when a face was stored.
 */
package com.ts.common.internal.core.external_authenticators.face.constraint;

import android.content.Context;
import android.graphics.Canvas;
import android.util.SparseArray;

import com.raltevo.android.vhbuildertools.constraint.ImageSamplerViewConstraint;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.gson.JsonObject;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

public class ImageSamplerViewFaceExistsConstraint extends ImageSamplerViewConstraint {
    private FaceDetector detector;


    public ImageSamplerViewFaceExistsConstraint() {
    }

    public ImageSamplerViewFaceExistsConstraint(JsonObject jsonObject) {
    }


    @Override
    public void drawOverlay(ImageSamplerView.Frame frame, Map<String, Object> map, Context context, Canvas canvas) {
    }

    @Override
    public void extractFeatures(ImageSamplerView.Frame frame, Map<String, Object> map) {
        // Format 17 is ImageFormat.NV21, and rotation 3 is Frame.ROTATION_270.
        SparseArray<Face> detect = this.detector.detect(new Frame.Builder().setImageData(ByteBuffer.wrap(frame.data), frame.getWidth(), frame.getHeight(), 17).setRotation(3).build());
        // Only the first entry of the result is used, and when nothing is found the map is left
        // unchanged.
        if (detect.size() > 0) {
            Face valueAt = detect.valueAt(0);
            if (valueAt != null) {
                map.put("face", valueAt);
            }
        }
    }

    @Override
    public void prepare(ImageSamplerView imageSamplerView) {
        // Classification type 1 enables the eye-open probabilities that the blink constraint
        // needs. Prominent-face-only mode limits the detector to the main face.
        this.detector = new FaceDetector.Builder(imageSamplerView.getContext()).setProminentFaceOnly(true).setTrackingEnabled(false).setClassificationType(1).build();
        // The detector can report that it is not operational while its native dependencies are
        // still unavailable, so prepare fails at once instead of returning no faces later.
        if (!this.detector.isOperational()) {
            throw new RuntimeException("Face detection not ready. Please try again shortly.");
        }
    }

    @Override
    public void release() {
        // The null check and reset let release be called repeatedly, or before prepare, without
        // error.
        if (this.detector != null) {
            this.detector.release();
            this.detector = null;
        }
    }

    @Override
    public boolean validateAcquiredImageWithFeatures(ImageSamplerView.Frame frame, Map<String, Object> map, List<Integer> list) {
        // Unlike the bounds constraint, this method adds to the list without a null check, so
        // callers must pass a list. Code 2 means no face was found.
        if (map.get("face") != null) {
            return true;
        }
        list.add(Integer.valueOf(2));
        return false;
    }
}
