package com.cyvaren.android.abc.vrs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the native VRS image (a native library that can't be had): holds the bitmap and,
 * for an image loaded from a PNG file, the text the file carries in its tEXt/iTXt chunks (keyword →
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
        try (FileInputStream in = new FileInputStream(path)) {
            text.putAll(readText(in));
        } catch (IOException e) {
            text.clear();
        }
    }

    /**
     * The text chunks of a PNG stream, keyword → text (tEXt in Latin-1, uncompressed iTXt in UTF-8,
     * whose keyword is followed by its compression flag and method, language and translated
     * keyword); none for another format.
     */
    public static Map<String, String> readText(InputStream stream) throws IOException {
        Map<String, String> text = new LinkedHashMap<>();
        DataInputStream in = new DataInputStream(stream);
        byte[] signature = new byte[8];
        in.readFully(signature);
        while (Arrays.equals(signature, PNG_SIGNATURE) && in.available() > 0) {
            byte[] data = new byte[in.readInt()];
            byte[] type = new byte[4];
            in.readFully(type);
            in.readFully(data);
            in.readInt();
            String kind = new String(type, StandardCharsets.ISO_8859_1);
            if (kind.equals("tEXt") || kind.equals("iTXt")) {
                String chunk = new String(data, kind.equals("iTXt") ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
                int zero = chunk.indexOf('\0');
                String value = chunk.substring(zero + 1);
                text.put(chunk.substring(0, zero), kind.equals("iTXt") ? value.substring(2).split("\0", 3)[2] : value);
            }
        }
        return text;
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
