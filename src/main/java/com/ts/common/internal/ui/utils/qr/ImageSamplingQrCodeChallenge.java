/*
 * Challenge registered under the qrcode type whose sample is the text of a QR code. sample reads
 * the Barcode that the qrcode.exists constraint stored under the qrcode key and returns its raw
 * value as UTF-8 bytes in a future. configureView first adds the constraints as detectors, then
 * asks for the back camera and passes -1 for both requested size values.
 */
package com.ts.common.internal.ui.utils.qr;

import android.hardware.Camera;

import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.init.ListenableFuture;
import com.raltevo.android.vhbuildertools.init.SettableFuture;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ts.common.internal.ui.utils.image.challenge.ImageSamplingChallenge;
import com.ts.common.internal.ui.utils.image.challenge.ImageSamplingSimpleSampleChallenge;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class ImageSamplingQrCodeChallenge extends ImageSamplingSimpleSampleChallenge {

    private static final String logTag = Logger.tagFor(ImageSamplingQrCodeChallenge.class);

    public ImageSamplingQrCodeChallenge(JsonObject challenge) throws JsonSyntaxException {
        super(challenge);
    }

    public static void registerQrCodeChallenge() {
        ImageSamplingChallenge.registerChallengeType("qrcode", ImageSamplingQrCodeChallenge.class);
    }

    @Override
    public ListenableFuture<byte[]> sample(ImageSamplerView.Frame frame, Map<String, Object> acqconResults) {

        // Requires a Barcode under qrcode in the results, so the challenge JSON needs a
        // qrcode.exists constraint.
        Barcode code = (Barcode) acqconResults.get("qrcode");

        SettableFuture<byte[]> future = new SettableFuture<>();
        try {
            // An encoding failure completes the future with a RuntimeException; an interrupted set
            // is only logged.
            future.set(code.rawValue.getBytes("UTF-8"));
        } catch (InterruptedException e) {
            Logger.error(logTag, "QR reading completion interrupted", e);
        } catch (UnsupportedEncodingException e) {
            Logger.error(logTag, "failed to read QR data", e);
            future.setException(new RuntimeException("failed to read QR data", e));
        }
        return future;
    }

    @Override
    public String getTypeName() {
        return "qrcode";
    }

    @Override
    public void configureView(ImageSamplerView view)
    {
        super.configureView(view);
        view.setPreferredCameraDirection(Camera.CameraInfo.CAMERA_FACING_BACK);
        view.setRequestedSize(-1, -1);
    }
}
