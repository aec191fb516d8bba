package com.google.android.gms.vision;

import java.nio.ByteBuffer;

/**
 * Stand-in for Google's vision API frame (play-services-vision is not served): holds the image
 * the app hands to a detector.
 */
public class Frame {
    private ByteBuffer data;
    private int width;
    private int height;
    private int format;
    private int rotation;

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.data = data;
            frame.width = width;
            frame.height = height;
            frame.format = format;
            return this;
        }

        public Builder setRotation(int rotation) {
            frame.rotation = rotation;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
