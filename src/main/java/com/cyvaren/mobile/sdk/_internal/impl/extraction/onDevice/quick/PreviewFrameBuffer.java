/*
 * Keeps the latest camera preview frame by copying each event's bytes into a reused buffer, along
 * with the frame's width, height and rotation. getData and toFrame both pass the buffer's backing
 * array itself, not a copy.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick;

import com.cyvaren.mobile.sdk._internal.impl.event.PreviewImageReadyBusEvent;
import com.cyvaren.mobile.sdk.ondevice.Frame;

import java.nio.ByteBuffer;

class PreviewFrameBuffer {

    private int height;
    private int width;
    private int rotation = 0;
    private ByteBuffer imageBuffer = ByteBuffer.allocate(0);

    void update(PreviewImageReadyBusEvent previewImageReadyBusEvent) {

        this.width = previewImageReadyBusEvent.width;
        this.height = previewImageReadyBusEvent.height;
        if (this.rotation != previewImageReadyBusEvent.rotation) {
            this.rotation = previewImageReadyBusEvent.rotation;
        }

        // The buffer is reallocated only when the frame size changes
        int uwidth = previewImageReadyBusEvent.imageData.length;
        // A new array is allocated only when the byte length changes. Same-sized frames overwrite
        // the existing array.
        if (this.imageBuffer.array().length != uwidth) {
            this.imageBuffer = ByteBuffer.allocate(uwidth);
        }

        System.arraycopy(previewImageReadyBusEvent.imageData, 0, this.imageBuffer.array(), 0, uwidth);
    }

    public byte[] getData() {
        return this.imageBuffer.array();
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public Frame toFrame() {
        return new PreviewFrame(this.imageBuffer.array(), this.width, this.height, this.rotation);
    }
}
