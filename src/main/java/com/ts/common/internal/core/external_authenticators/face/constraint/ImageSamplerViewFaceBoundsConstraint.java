/*
 * Requires the detected face to lie wholly inside the camera frame and to be at least a minimum
 * percentage of the frame in each direction. computeRects rebuilds the frame, minimum and face
 * rectangles from the current frame and face on every call. validateAcquiredImageWithFeatures
 * decides pass or fail and may add a reason code. drawOverlay uses the same check, without codes,
 * to colour an outline and set the frame's success flag.
 */
package com.ts.common.internal.core.external_authenticators.face.constraint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.raltevo.android.vhbuildertools.constraint.ImageSamplerViewConstraint;
import com.raltevo.android.vhbuildertools.content.ContextColors;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.google.android.gms.vision.face.Face;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;
import com.ts.sdk.R;

import java.util.List;
import java.util.Map;

public class ImageSamplerViewFaceBoundsConstraint extends ImageSamplerViewConstraint {
    private static final String LOG_TAG = Logger.tagFor(ImageSamplerViewFaceBoundsConstraint.class);
    private Paint paint = null;
    private Path outlinePath;
    private RectF outerRect = new RectF();
    private RectF minRect = new RectF();
    private RectF faceRect = new RectF();
    private int minHeightPct;
    private int minWidthPct;

    /**
     * The percentages are on a 0–100 scale of the frame.
     */
    public ImageSamplerViewFaceBoundsConstraint(int i, int i2, int i3, int i4) {
        this.minWidthPct = i;
        this.minHeightPct = i2;
    }

    public ImageSamplerViewFaceBoundsConstraint(JsonObject jsonObject) throws JsonSyntaxException {
        // Both keys are required, because a missing member makes getAsJsonPrimitive return null
        // and the following call fail.
        this.minWidthPct = jsonObject.getAsJsonPrimitive("min_width_pct").getAsInt();
        this.minHeightPct = jsonObject.getAsJsonPrimitive("min_height_pct").getAsInt();
    }

    // The face position is given in the rotated image, so its axes are swapped here
    private void computeRects(ImageSamplerView.Frame frame, Face face) {
        this.outerRect.left = 0.0f;
        this.outerRect.right = (float) frame.getWidth();
        this.outerRect.top = 0.0f;
        this.outerRect.bottom = (float) frame.getHeight();
        // The minimum box is centred, and minHeightPct sizes it along the frame width. With a
        // frame width of 480 and minHeightPct 50, left = 0.5·480/2 = 120 and right = 1.5·480/2 =
        // 360, a span of 240, which is half the width.
        this.minRect.left = ((1.0f - (((float) this.minHeightPct) / 100.0f)) * ((float) frame.getWidth())) / 2.0f;
        this.minRect.right = ((1.0f + (((float) this.minHeightPct) / 100.0f)) * ((float) frame.getWidth())) / 2.0f;
        this.minRect.top = ((1.0f - (((float) this.minWidthPct) / 100.0f)) * ((float) frame.getHeight())) / 2.0f;
        this.minRect.bottom = ((1.0f + (((float) this.minWidthPct) / 100.0f)) * ((float) frame.getHeight())) / 2.0f;
        // With a frame width of 480, face y 100 and face height 200, this gives left = 180 and
        // right = 380.
        this.faceRect.left = ((float) frame.getWidth()) - face.getPosition().y - face.getHeight();
        this.faceRect.right = ((float) frame.getWidth()) - face.getPosition().y;
        this.faceRect.top = face.getPosition().x;
        this.faceRect.bottom = face.getPosition().x + face.getWidth();
    }

    @Override
    public void drawOverlay(ImageSamplerView.Frame frame, Map<String, Object> map, Context context, Canvas canvas) {
        // With no face, the success flag is cleared to null rather than set to false.
        if (map.get("face") == null) {
            frame.setSuccess(null);
            return;
        }
        computeRects(frame, (Face) map.get("face"));
        float f = context.getResources().getDisplayMetrics().density;
        // The paint and the outline are built only once, so the outline keeps the outerRect size
        // of the first frame drawn.
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setAlpha(255);
            this.paint.setStyle(Paint.Style.STROKE);
            float f2 = f * 2.0f;
            this.paint.setStrokeWidth(f2);
            this.outlinePath = new Path();
            this.outlinePath.addRoundRect(this.outerRect, 8.0f, 8.0f, Path.Direction.CW);
            this.paint.setShadowLayer(8.0f, 0.1f, 0.1f, ContextColors.getColor(context, R.color._TS_faceauth_target_shadow_color));
        }
        // A null list is passed so that drawing adds no reason codes. The null checks in
        // validateAcquiredImageWithFeatures allow this.
        if (validateAcquiredImageWithFeatures(frame, map, null)) {
            this.paint.setStrokeWidth(f * 2.0f);
            this.paint.setColor(ContextColors.getColor(context, R.color._TS_faceauth_target_success_color));
            frame.setSuccess(true);
        } else {
            this.paint.setStrokeWidth(f * 2.0f);
            this.paint.setColor(ContextColors.getColor(context, R.color._TS_faceauth_target_color));
            frame.setSuccess(false);
        }
        canvas.drawPath(this.outlinePath, this.paint);
    }

    @Override
    public void extractFeatures(ImageSamplerView.Frame frame, Map<String, Object> map) {
    }

    @Override
    public void prepare(ImageSamplerView imageSamplerView) {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean validateAcquiredImageWithFeatures(ImageSamplerView.Frame frame, Map<String, Object> map, List<Integer> list) {
        if (map.get("face") == null) {
            return false;
        }
        computeRects(frame, (Face) map.get("face"));
        // Code 0 means the face extends past the frame edges.
        if (!this.outerRect.contains(this.faceRect)) {
            if (list != null) {
                list.add(Integer.valueOf(0));
            }
            Logger.debug(LOG_TAG, "validateAcquiredImageWithFeatures: outerRect (" + this.outerRect + ") does not contain faceRect (" + this.faceRect + ")");
            return false;
        } else if (this.faceRect.width() >= this.minRect.width() && this.faceRect.height() >= this.minRect.height()) {
            return true;
        } else {
            if (list != null) {
                list.add(Integer.valueOf(1));
            }
            Logger.debug(LOG_TAG, "validateAcquiredImageWithFeatures: Face (" + this.faceRect + ") too small (" + this.minRect + ")");
            return false;
        }
    }
}
