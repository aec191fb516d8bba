/*
 * Finds a face in a frame with an ML Kit detector, widens its bounding box by padding percentages
 * from the settings, and returns the frame bitmap with that box as a "Photo" image field.
 * extractPhoto drives the flow: detectFace blocks until detection finishes, then buildPhotoResult
 * drops any box that leaves the bitmap. It returns null when no face is found, when detection
 * fails, or when the padded box is out of frame. The detector is built once in the constructor and
 * is released by destroy.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.cyvaren.mobile.sdk._internal.Logger;
import com.cyvaren.mobile.sdk.capture.model.FieldLocation;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.ImageField;
import com.cyvaren.mobile.sdk.extract.id.QuickExtractorSettings;
import com.cyvaren.mobile.sdk.ondevice.Frame;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class FacePhotoExtractor {

    private static final String TAG = "j";

    private static final String PHOTO_FIELD_NAME = "Photo";

    private final FaceDetector faceDetector;
    private final QuickExtractorSettings settings;

    public ImageExtractionResult extractPhoto(Frame frame) {
        // Tasks.await blocks the calling thread, so this must not run on the main thread.
        Face face = detectFace(frame.getInputImage());
        if (face == null) {
            return null;
        }
        return buildPhotoResult(frame, face);
    }

    private ImageExtractionResult buildPhotoResult(Frame frame, Face face) {
        Bitmap bitmap = frame.getBitmap();
        RectF rectF = getPaddedFaceRect(face);
        // RectF.contains needs full containment, so a face near an edge is rejected once its
        // padding crosses the border.
        if (!getFrameRect(bitmap).contains(rectF)) {
            Logger.d(TAG, "Out of frame");
            return null;
        }
        // The field carries no value and a fixed confidence of 1.0. Only the padded rectangle
        // locates the photo within the bitmap.
        DataField dataField = new DataField(PHOTO_FIELD_NAME, null, 1.0d, new FieldLocation(rectF));
        return new ImageExtractionResult(ImageField.fromDataField(dataField, bitmap), bitmap);
    }

    // Paddings from the settings are percentages of the face size
    private RectF getPaddedFaceRect(Face face) {
        float left = face.getBoundingBox().left;
        float top = face.getBoundingBox().top;
        // Example: a box at left 200, top 300, size 100x120, with paddings left 20, right 20, top
        // 10 and bottom 30 gives the rect (180, 288, 320, 456).
        float width = face.getBoundingBox().width() * this.settings.getFaceLeftPadding() * 0.01f;
        float width2 = face.getBoundingBox().width() * this.settings.getFaceRightPadding() * 0.01f;
        float height = face.getBoundingBox().height() * this.settings.getFaceTopPadding() * 0.01f;
        float height2 = face.getBoundingBox().height() * this.settings.getFaceBottomPadding() * 0.01f;
        return new RectF(left - width, top - height, left + face.getBoundingBox().width() + width2, top + face.getBoundingBox().height() + height2);
    }

    public FacePhotoExtractor(Context context, QuickExtractorSettings quickExtractorSettings) {
        // The options are fixed here, so every frame is processed with the same detector
        // configuration.
        this.faceDetector = FaceDetection.getClient(new FaceDetectorOptions.Builder()
            .setLandmarkMode(2)
            .setClassificationMode(2)
            .setPerformanceMode(1)
            .build());
        this.settings = quickExtractorSettings;
    }

    private Face detectFace(InputImage inputImage) {
        try {
            Task<List<Face>> task = this.faceDetector.process(inputImage);
            List<Face> faces = Tasks.await(task);
            if (faces == null || faces.size() <= 0) {
                return null;
            }
            // Only the first face in the returned list is used, and any other faces are ignored.
            return faces.get(0);
        } catch (ExecutionException e) {
            Logger.e(TAG, "ExecutionException" + e.getMessage());
            return null;
        } catch (InterruptedException e2) {
            Logger.e(TAG, "InterruptedException" + e2.getMessage());
            return null;
        }
    }

    private static RectF getFrameRect(Bitmap bitmap) {
        return new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void destroy() {
        this.faceDetector.close();
    }
}
