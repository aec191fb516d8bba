package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ML Kit's face detector (ML Kit face detection is not served): it hands the work to
 * the platform's android.media.FaceDetector and boxes each face found around its eyes.
 */
public class FaceDetector {
    private static final int MAX_FACES = 4;

    FaceDetector() {
    }

    public Task<List<Face>> process(InputImage image) {
        Bitmap source = image.getBitmapInternal();
        Bitmap bitmap = Bitmap.createScaledBitmap(source, source.getWidth() & ~1, source.getHeight(), false)
                .copy(Bitmap.Config.RGB_565, false);
        android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[MAX_FACES];
        int count = new android.media.FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES).findFaces(bitmap, found);
        List<Face> faces = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            PointF mid = new PointF();
            found[i].getMidPoint(mid);
            float eyes = found[i].eyesDistance();
            faces.add(new Face(new Rect((int) (mid.x - eyes), (int) (mid.y - eyes), (int) (mid.x + eyes),
                    (int) (mid.y + 1.5f * eyes))));
        }
        return Tasks.forResult(faces);
    }

    public void close() {
    }
}
