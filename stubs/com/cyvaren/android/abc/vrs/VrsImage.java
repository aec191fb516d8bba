package com.cyvaren.android.abc.vrs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the native VRS image (a native library that can't be had): holds the bitmap and,
 * for an image loaded from a PNG file, the text the file carries in its tEXt chunks (keyword →
 * text), which the engine stand-ins read as the image's content. An image that can't be decoded
 * keeps VEVRS_IP_BAD_WIDTH_HEIGHT_ERROR as its return code.
 */
public class VrsImage {
    public static final int VEVRS_IP_BAD_WIDTH_HEIGHT_ERROR = -8003;
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};

    private Bitmap bitmap;
    private final Map<String, String> text = new LinkedHashMap<>();
    private long lastReturnCode;

    public VrsImage() {
    }

    public VrsImage(Bitmap bitmap) {
        fromBitmap(bitmap);
    }

    public void fromFile(String path) {
        fromBitmap(BitmapFactory.decodeFile(path));
        if (bitmap != null) {
            readText(path);
        }
    }

    public void fromBitmap(Bitmap bitmap, int dpi) {
        fromBitmap(bitmap);
    }

    public void fromBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        lastReturnCode = bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0 ? VEVRS_IP_BAD_WIDTH_HEIGHT_ERROR : 0;
    }

    private void readText(String path) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            byte[] signature = new byte[8];
            in.readFully(signature);
            if (!Arrays.equals(signature, PNG_SIGNATURE)) {
                return;
            }
            while (in.available() > 0) {
                byte[] data = new byte[in.readInt()];
                byte[] type = new byte[4];
                in.readFully(type);
                in.readFully(data);
                in.readInt();
                if ("tEXt".equals(new String(type, StandardCharsets.ISO_8859_1))) {
                    String chunk = new String(data, StandardCharsets.ISO_8859_1);
                    int zero = chunk.indexOf('\0');
                    text.put(chunk.substring(0, zero), chunk.substring(zero + 1));
                }
            }
        } catch (IOException e) {
            text.clear();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Map<String, String> getText() {
        return text;
    }

    public long getLastReturnCode() {
        return lastReturnCode;
    }

    public void dispose() {
        bitmap = null;
        text.clear();
    }
}
