package com.cyvaren.mobile.sdk.capture;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The image storage of one process. */
public class MemoryImageStorage implements IImageStorage {
    private final Map<String, Bitmap> images = new ConcurrentHashMap<>();

    @Override
    public Bitmap getImage(String id) {
        return id == null ? null : images.get(id);
    }

    @Override
    public void putImage(String id, Bitmap bitmap) {
        images.put(id, bitmap);
    }
}
