/*
 * Paints soft shadows with gradients, each drawn through the caller's matrix. drawCorner uses a
 * radial gradient around a corner, and drawEdge uses a vertical linear gradient on a strip.
 * setShadowColor derives the dark, mid and clear stops both methods use. The static arrays are
 * scratch buffers refilled on each draw, and both draw methods change the RectF passed in.
 */
package com.raltevo.android.vhbuildertools.shadow;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowPainter {
    private int clearColor;
    private int darkColor;
    private int midColor;
    private final Paint shadowPaint = new Paint();
    private final Paint erasePaint = new Paint();
    private final Paint arcPaint;
    private final Paint linearPaint;
    private final Path path = new Path();
    private static final int[] radialColors = new int[4];
    private static final float[] radialPositions = {0.0F, 0.0F, 0.5F, 1.0F};
    private static final int[] linearColors = new int[3];
    private static final float[] linearPositions = {0.0F, 0.5F, 1.0F};

    public ShadowPainter() {
        this(0xFF000000);
    }

    public ShadowPainter(int shadowColor) {
        // Can run before arcPaint exists because it touches only the colors and shadowPaint, which
        // field initializers already created.
        setShadowColor(shadowColor);
        erasePaint.setColor(0);
        arcPaint = new Paint(Paint.DITHER_FLAG);
        arcPaint.setStyle(Paint.Style.FILL);
        linearPaint = new Paint(arcPaint);
    }

    public void drawCorner(Canvas canvas, Matrix matrix, RectF corner, int shadowSize,
            float startAngle, float sweepAngle) {
        // A negative sweep draws the shadow inward with reversed colors and no clipping
        final boolean unusualSweep = sweepAngle < 0;
        if (unusualSweep) {
            radialColors[0] = 0;
            radialColors[1] = clearColor;
            radialColors[2] = midColor;
            radialColors[3] = darkColor;
        } else {
            // The wedge from the center to the arc is clipped out below so shadow shows only
            // outside the shape; the rect then grows by shadowSize on each side.
            path.rewind();
            path.moveTo(corner.centerX(), corner.centerY());
            path.arcTo(corner, startAngle, sweepAngle);
            path.close();
            corner.inset(-shadowSize, -shadowSize);
            radialColors[0] = 0;
            radialColors[1] = darkColor;
            radialColors[2] = midColor;
            radialColors[3] = clearColor;
        }

        final float radius = corner.width() / 2;
        if (radius <= 0) {
            return;
        }

        // Example: a 20-wide corner with shadowSize 4 grows to 28, giving radius 14, ratio 1 -
        // 4/14 ≈ 0.714 and mid ≈ 0.857. The result is dark at the old rim, fading to clear at 14.
        float ratio = 1 - shadowSize / radius;
        radialPositions[1] = ratio;
        radialPositions[2] = ratio + (1 - ratio) / 2;

        RadialGradient gradient = new RadialGradient(
                corner.centerX(), corner.centerY(), radius,
                radialColors, radialPositions, Shader.TileMode.CLAMP);
        arcPaint.setShader(gradient);

        canvas.save();
        canvas.concat(matrix);
        // Stretches the circular gradient vertically by the corner's height-to-width ratio; a
        // square corner gives 1.
        canvas.scale(1, corner.height() / corner.width());
        if (!unusualSweep) {
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, erasePaint);
        }
        canvas.drawArc(corner, startAngle, sweepAngle, true, arcPaint);
        canvas.restore();
    }

    public void drawEdge(Canvas canvas, Matrix matrix, RectF edge, int shadowSize) {
        // Moves the top up by shadowSize and keeps the bottom: top 10, bottom 10 and size 4 give
        // top 6, bottom 10, running clear to dark downward.
        edge.bottom += shadowSize;
        edge.offset(0, -shadowSize);

        linearColors[0] = clearColor;
        linearColors[1] = midColor;
        linearColors[2] = darkColor;

        LinearGradient gradient = new LinearGradient(edge.left, edge.top, edge.left, edge.bottom,
                linearColors, linearPositions, Shader.TileMode.CLAMP);
        linearPaint.setShader(gradient);

        canvas.save();
        canvas.concat(matrix);

        canvas.drawRect(edge, linearPaint);

        canvas.restore();
    }

    public Paint getShadowPaint() {
        return shadowPaint;
    }

    public void setShadowColor(final int shadowColor) {
        // Keeps the RGB and replaces alpha, so black gives 0x44000000, 0x14000000 and 0x00000000.
        darkColor = ColorUtils.setAlphaComponent(shadowColor, 68);
        midColor = ColorUtils.setAlphaComponent(shadowColor, 20);
        clearColor = ColorUtils.setAlphaComponent(shadowColor, 0);

        shadowPaint.setColor(darkColor);
    }
}
