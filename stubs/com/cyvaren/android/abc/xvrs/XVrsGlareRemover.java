package com.cyvaren.android.abc.xvrs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/**
 * Plain stand-in for the native XVrs glare remover (a native library that can't be had). The glare
 * fraction is the share of pixels in the frame brighter than 230; removing glare keeps, pixel by
 * pixel, the darker of two same-sized shots. The configuration is kept but not read.
 */
public class XVrsGlareRemover {
    private static final int GLARE_INTENSITY = 230;

    private String configuration;
    private String error = "";

    public void loadConfigurationString(String configuration) {
        this.configuration = configuration;
    }

    public void reset() {
        error = "";
    }

    public void dispose() {
        configuration = null;
    }

    public String getError() {
        return error;
    }

    public float getGlareFraction(String section, XVrsImage image, Rect frame) {
        Bitmap b = image.toBitmap();
        Rect r = new Rect(frame);
        if (!r.intersect(0, 0, b.getWidth(), b.getHeight()) || r.isEmpty()) {
            return 0f;
        }
        int bright = 0;
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                int p = b.getPixel(x, y);
                if ((Color.red(p) + Color.green(p) + Color.blue(p)) / 3 > GLARE_INTENSITY) {
                    bright++;
                }
            }
        }
        return (float) bright / (r.width() * r.height());
    }

    public XVrsImage removeGlare(String section, XVrsImage first, List<Point> firstCorners, XVrsImage second,
                                 List<Point> secondCorners) {
        Bitmap a = first.toBitmap(), b = second.toBitmap();
        if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
            error = "The two images differ in size";
            return null;
        }
        Bitmap out = a.copy(Bitmap.Config.ARGB_8888, true);
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                out.setPixel(x, y, Color.red(p) + Color.green(p) + Color.blue(p)
                        <= Color.red(q) + Color.green(q) + Color.blue(q) ? p : q);
            }
        }
        return new XVrsImage(out);
    }
}
