/*
 * Builds a challenge that captures a camera frame, optionally rescales it, and returns it as JPEG
 * bytes. The constructor reads a required size object holding either a physical object width or a
 * pixel width and height, plus an optional scale_to that defaults to 250. configureView gives that
 * size to the view before the inherited step adds the acquisition constraints as detectors. sample
 * later turns a frame into a bitmap, scales it, and encodes it.
 */
package com.ts.common.internal.ui.utils.image.challenge;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.init.ListenableFuture;
import com.raltevo.android.vhbuildertools.init.SettableFuture;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;

public class ImageSamplingJpegChallenge extends ImageSamplingSimpleSampleChallenge {

    private static final String logTag = Logger.tagFor(ImageSamplingJpegChallenge.class);

    private int width, height;
    private int scaleTo;
    private float objectWidth;

    public ImageSamplingJpegChallenge(JsonObject challenge) throws JsonSyntaxException {
        super(challenge);

        // getAsJsonObject returns null for a missing key, and that case is rejected here.
        JsonObject size = challenge.getAsJsonObject("size");
        if (size == null) {
            throw new JsonSyntaxException("Expecting size specification in challenge");
        }

        // When object_width is given, width and height stay 0; otherwise both keys must be
        // present.
        if (size.get("object_width") != null) {
            objectWidth = size.get("object_width").getAsFloat();
        }
        else {
            width = size.get("width").getAsInt();
            height = size.get("height").getAsInt();
        }

        if (size.get("scale_to") != null) {
            scaleTo = size.get("scale_to").getAsInt();
        }
        else {
            scaleTo = 250;
        }
    }

    public static void registerJpegChallenge() {
        ImageSamplingChallenge.registerChallengeType("jpeg", ImageSamplingJpegChallenge.class);
    }

    @Override
    public ListenableFuture<byte[]> sample(ImageSamplerView.Frame frame, Map<String, Object> params) {
        byte[] rgba = frame.toRgba();
        // The bitmap takes the frame's height as its width and the frame's width as its height.
        // copyPixelsFromBuffer fills it in order from the RGBA bytes, so the buffer must hold 4
        // bytes for every pixel.
        Bitmap bm = Bitmap.createBitmap(frame.getHeight(), frame.getWidth(), Bitmap.Config.ARGB_8888);
        bm.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));

        Matrix matrix = new Matrix();

        if (scaleTo != 0)
        {
            // A scale_to of 0 skips resizing. Otherwise the factor maps the shorter frame side to
            // scaleTo: a 640x480 frame with the default 250 gives 250/480, about 0.52, so the
            // 480x640 bitmap becomes about 250x333.
            int originalSize = frame.getWidth() < frame.getHeight() ? frame.getWidth() : frame.getHeight();
            float scaleFactor = (float) scaleTo / (float) originalSize;
            matrix.postScale(scaleFactor, scaleFactor);
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        }

        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bas);

        SettableFuture<byte[]> sample = new SettableFuture<>();
        // The bytes are already computed, so the future is set before it is returned; an
        // interrupted set is only logged.
        try {
            sample.set(bas.toByteArray());
        } catch (InterruptedException e) {
            Logger.warn(logTag, "image sampling completion interrupted", e);
        }
        return sample;
    }

    @Override
    public String getTypeName() {
        return "jpeg";
    }

    @Override
    public void configureView(ImageSamplerView view)
    {
        // a requested physical object width takes precedence over a pixel size
        if (objectWidth != 0.0f)
            view.setRequestedObjectWidthInCm(objectWidth);
        else
            view.setRequestedSize(getWidth(), getHeight());
        // The size is set first; the inherited step only adds the detectors.
        super.configureView(view);
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
