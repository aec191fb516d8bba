package com.cyvaren.kmc.ken.engines.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A captured image: its bitmap, what detection found in it, and how it is written to a file. */
public class Image {

    public enum ImageMimeType { MIMETYPE_UNKNOWN, MIMETYPE_JPEG, MIMETYPE_PNG, MIMETYPE_TIFF }

    public enum ImageFileRep { FILE_NONE, FILE_STORED }

    private Bitmap imageBitmap;
    private ImageMimeType imageMimeType = ImageMimeType.MIMETYPE_UNKNOWN;
    private ImageFileRep imageFileRep = ImageFileRep.FILE_NONE;
    private String imageFilePath;
    private Integer imageDPI;
    private String imageMetaData;
    private Rect targetFrame;
    private final QuickAnalysisFeedback imageQuickAnalysisFeedBack = new QuickAnalysisFeedback();

    public Image(Bitmap bitmap) {
        this.imageBitmap = bitmap;
    }

    /** An image already stored in a file; its bitmap is decoded when first asked for. */
    public Image(String filePath, ImageMimeType mimeType) {
        this.imageFilePath = filePath;
        this.imageMimeType = mimeType;
        this.imageFileRep = ImageFileRep.FILE_STORED;
    }

    /** Lets the SDK's own packages set what an app may only read. */
    public class FriendI {
        public FriendI(String packageName) {
            if (!"com.cyvaren".equals(packageName)) {
                throw new KmcRuntimeException(ErrorInfo.KMC_GN_ILLEGAL_ARGUMENT_EXCEPTION);
            }
        }

        public void setImageDPI(Integer dpi) {
            imageDPI = dpi;
        }

        public void setImageMetaData(String metaData) {
            imageMetaData = metaData;
        }

        public void setTargetFrame(Rect frame) {
            targetFrame = frame;
        }
    }

    public Bitmap getImageBitmap() {
        if (imageBitmap == null && imageFileRep == ImageFileRep.FILE_STORED) {
            imageBitmap = BitmapFactory.decodeFile(imageFilePath);
        }
        return imageBitmap;
    }

    public int getImageBitmapWidth() {
        return getImageBitmap() == null ? 0 : imageBitmap.getWidth();
    }

    public int getImageBitmapHeight() {
        return getImageBitmap() == null ? 0 : imageBitmap.getHeight();
    }

    /** Frees the bitmap; the image keeps its file, if written. */
    public void imageClearBitmap() {
        if (imageBitmap != null) {
            imageBitmap.recycle();
            imageBitmap = null;
        }
    }

    public ImageMimeType getImageMimeType() {
        return imageMimeType;
    }

    public void setImageMimeType(ImageMimeType imageMimeType) {
        this.imageMimeType = imageMimeType;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public ImageFileRep getImageFileRep() {
        return imageFileRep;
    }

    public Integer getImageDPI() {
        return imageDPI;
    }

    public String getImageMetaData() {
        return imageMetaData;
    }

    public Rect getTargetFrame() {
        return targetFrame;
    }

    public QuickAnalysisFeedback getImageQuickAnalysisFeedBack() {
        return imageQuickAnalysisFeedBack;
    }

    /** Writes the bitmap to the file path in the MIME type set (JPEG when none is). */
    public void imageWriteToFile() {
        if (getImageBitmap() == null || imageFilePath == null) {
            throw new KmcRuntimeException(ErrorInfo.KMC_GN_ILLEGAL_ARGUMENT_EXCEPTION);
        }
        try (OutputStream out = new FileOutputStream(imageFilePath)) {
            writeTo(out);
        } catch (IOException e) {
            throw new KmcRuntimeException(ErrorInfo.KMC_GN_FILE_NOT_FOUND, e);
        }
        imageFileRep = ImageFileRep.FILE_STORED;
    }

    /** Encodes the bitmap in the MIME type set (JPEG when none is). */
    public void writeTo(OutputStream out) throws IOException {
        getImageBitmap();
        switch (imageMimeType) {
            case MIMETYPE_PNG:
                imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                break;
            case MIMETYPE_TIFF:
                writeTiff(out);
                break;
            default:
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Baseline uncompressed RGB TIFF: header, one IFD of 9 entries, bits per sample, then the pixels. */
    private void writeTiff(OutputStream out) throws IOException {
        int w = imageBitmap.getWidth(), h = imageBitmap.getHeight();
        int dataOffset = 8 + 2 + 9 * 12 + 4 + 6;
        ByteBuffer b = ByteBuffer.allocate(dataOffset + w * h * 3).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(8).putShort((short) 9);
        int[][] entries = {{256, 4, 1, w}, {257, 4, 1, h}, {258, 3, 3, dataOffset - 6}, {259, 3, 1, 1},
                {262, 3, 1, 2}, {273, 4, 1, dataOffset}, {277, 3, 1, 3}, {278, 4, 1, h}, {279, 4, 1, w * h * 3}};
        for (int[] e : entries) {
            b.putShort((short) e[0]).putShort((short) e[1]).putInt(e[2]);
            if (e[1] == 3 && e[2] == 1) {
                b.putShort((short) e[3]).putShort((short) 0);
            } else {
                b.putInt(e[3]);
            }
        }
        b.putInt(0).putShort((short) 8).putShort((short) 8).putShort((short) 8);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            imageBitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int p : row) {
                b.put((byte) (p >> 16)).put((byte) (p >> 8)).put((byte) p);
            }
        }
        out.write(b.array());
    }
}
