/*
 * Finds a QR code in camera frames with the Google Mobile Vision barcode detector. prepare must
 * run before extractFeatures, because it builds the detector from the view's context; release
 * frees the detector and clears the field. extractFeatures stores the first code found under the
 * qrcode key of the results map. validateAcquiredImageWithFeatures accepts a frame only when that
 * key holds a value.
 */
package com.ts.common.internal.ui.utils.qr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.util.SparseArray;

import com.raltevo.android.vhbuildertools.constraint.ImageSamplerViewConstraint;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.gson.JsonObject;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

public class ImageSamplerViewQrCodeExistsConstraint extends ImageSamplerViewConstraint {

    private BarcodeDetector detector;

    /**
     * The JSON argument is ignored; this constraint reads no settings.
     */
    public ImageSamplerViewQrCodeExistsConstraint(JsonObject cmds) {
        super();
    }

    public ImageSamplerViewQrCodeExistsConstraint() {
    }

    /**
     * Draws nothing over the preview.
     */
    @Override
    public void drawOverlay(ImageSamplerView.Frame frame, Map<String, Object> results, Context context, Canvas view) {

    }

    @Override
    public void extractFeatures(ImageSamplerView.Frame frame, Map<String, Object> results) {
        // Wraps the frame's bytes without copying and reads them as NV21 data of the frame's width
        // and height.
        Frame googleFrame = new Frame.Builder().setImageData(ByteBuffer.wrap(frame.data), frame.getWidth(), frame.getHeight(), ImageFormat.NV21).build();
        SparseArray<Barcode> barcodes = detector.detect(googleFrame);
        if (barcodes.size() > 0)
        {
            // When several codes are found only the first is kept; a frame with none adds nothing
            // to the results.
            Barcode code = barcodes.valueAt(0);
            if (code != null)
            {
                results.put("qrcode", code);
            }
        }
    }

    @Override
    public void prepare(ImageSamplerView view) {
        detector = new BarcodeDetector.Builder(view.getContext())
                .setBarcodeFormats(Barcode.QR_CODE)
                .build();

    }

    @Override
    public void release() {
        if (detector != null)
        {
            detector.release();
            detector = null;
        }
    }

    @Override
    public boolean validateAcquiredImageWithFeatures(ImageSamplerView.Frame frame, Map<String, Object> results, List<Integer> indicator) {
        Object qrcode = results.get("qrcode");
        if (qrcode == null)
        {
            // A missing code adds 0 to the indicator list and rejects the frame.
            indicator.add(0);
            return false;
        }
        else
            return true;
    }
}
