/*
 * Checks for a blink over successive frames. First a frame where both eyes are closed must arrive,
 * and its face box is saved in matchRect. Then a later frame must show the eyes open with the face
 * at nearly the same size and position. The constraint reads the "face" entry that a
 * face-detection constraint puts into the feature map. matchRect carries state between frames and
 * is cleared by prepare, by release and whenever the face drifts.
 */
package com.ts.common.internal.core.external_authenticators.face.constraint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.raltevo.android.vhbuildertools.constraint.ImageSamplerViewConstraint;
import com.google.android.gms.vision.face.Face;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;

import java.util.List;
import java.util.Map;

public class ImageSamplerViewFaceBlinkDetectedConstraint extends ImageSamplerViewConstraint {
    private RectF matchRect;
    private Paint outlinePaint = null;
    private RectF targetRect = new RectF();
    private RectF faceRect = new RectF();

    /**
     * An eye counts as closed only when its probability is below this value, and -1 means the
     * detector did not compute the probability.
     */
    private float eyeOpenThreshold = 0.2f;

    public ImageSamplerViewFaceBlinkDetectedConstraint() {
    }

    public ImageSamplerViewFaceBlinkDetectedConstraint(JsonObject jsonObject) throws JsonSyntaxException {
    }

    private Paint highlightPaint = null;


    @Override
    public void drawOverlay(ImageSamplerView.Frame frame, Map<String, Object> map, Context context, Canvas canvas) {
    }

    @Override
    public void extractFeatures(ImageSamplerView.Frame frame, Map<String, Object> map) {
    }

    @Override
    public void prepare(ImageSamplerView imageSamplerView) {
        this.matchRect = null;
    }

    @Override
    public void release() {
        this.matchRect = null;
    }

    @Override
    public boolean validateAcquiredImageWithFeatures(ImageSamplerView.Frame frame, Map<String, Object> map, List<Integer> list) {
        if (map.get("face") == null) {
            this.matchRect = null;
            return false;
        }
        Face face = (Face) map.get("face");
        float isLeftEyeOpenProbability = face.getIsLeftEyeOpenProbability();
        float isRightEyeOpenProbability = face.getIsRightEyeOpenProbability();
        // Taken when either eye is open or its state is unknown. Only two known probabilities
        // below the threshold lead to the closed-eye branch.
        if (isLeftEyeOpenProbability == -1.0f || isLeftEyeOpenProbability >= this.eyeOpenThreshold || isRightEyeOpenProbability == -1.0f || isRightEyeOpenProbability >= this.eyeOpenThreshold) {
            // The eyes are open but no closed-eye frame has been seen yet, so the frame is
            // rejected with code 3.
            if (this.matchRect == null) {
                list.add(Integer.valueOf(3));
                return false;
            }
            this.faceRect.left = face.getPosition().x;
            this.faceRect.top = face.getPosition().y;
            this.faceRect.right = this.faceRect.left + face.getWidth();
            this.faceRect.bottom = this.faceRect.top + face.getHeight();
            // The open-eyed face must be about where the closed-eyed face was
            if (!(Math.abs(face.getWidth() - this.matchRect.width()) < face.getWidth() * 0.2) || !(Math.abs(face.getHeight() - this.matchRect.height()) < face.getHeight() * 0.2) || !(Math.sqrt(Math.pow((double) (this.faceRect.centerX() - this.matchRect.centerX()), 2.0d) + Math.pow((double) (this.faceRect.centerY() - this.matchRect.centerY()), 2.0d)) < ((double) face.getWidth()) * 0.2d)) {
                this.matchRect = null;
            } else {
                return true;
            }
        } else {
            // Both eyes closed: remember where the face was
            if (this.matchRect == null) {
                // matchRect points at the preallocated targetRect rather than a new object, and
                // null stands for "no closed-eye frame yet".
                this.matchRect = this.targetRect;
            }
            this.matchRect.left = face.getPosition().x;
            this.matchRect.top = face.getPosition().y;
            this.matchRect.right = this.matchRect.left + face.getWidth();
            this.matchRect.bottom = this.matchRect.top + face.getHeight();
        }
        // The closed-eye frame itself never succeeds, because success needs the eyes to reopen in
        // a later frame.
        list.add(Integer.valueOf(3));
        return false;
    }
}
