package com.cyvaren.mobile.sdk._internal.impl.event;

/** A preview frame is ready: its NV21 bytes, size and rotation. */
public class PreviewImageReadyBusEvent {
    public final byte[] imageData;
    public final int width;
    public final int height;
    public final int rotation;

    public PreviewImageReadyBusEvent(byte[] imageData, int width, int height, int rotation) {
        this.imageData = imageData;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }
}
