package com.cyvaren.mobile.sdk._internal.impl.extraction;

/** Tells an image's MIME type from its first byte. */
public final class ImageMimeDetector {
    private ImageMimeDetector() {
    }

    public static String getMimeType(byte firstByte) {
        switch (firstByte) {
            case (byte) 0x89:
                return "image/png";
            case 'I':
            case 'M':
                return "image/tiff";
            case 'G':
                return "image/gif";
            case 'B':
                return "image/bmp";
            default:
                return "image/jpeg";
        }
    }
}
