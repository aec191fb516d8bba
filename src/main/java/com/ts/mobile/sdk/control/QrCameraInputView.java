/*
 * Specializes the base camera view for QR capture. Only hint code 0 has a localized string. Other
 * codes are logged and left out, so the list can be shorter than the input. Each accepted sample
 * is sent under raw_result, with no sample type. The startSampling, processSample and
 * onDetachedFromWindow overrides only call the base methods, so they behave like them.
 */
package com.ts.mobile.sdk.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;

import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.sdkfactory.CameraInputResponseImpl;
import com.ts.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Camera input view for QR codes; the response carries the raw detection result.
 */
public class QrCameraInputView extends BaseCameraInputView {
    private static final String TAG = Logger.makeTag(BaseCameraInputView.class);

    public QrCameraInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<String> localizeHints2(List<Integer> hintNumbers) {
        List<String> hints = new ArrayList<String>();

        // Unknown codes are skipped rather than failing, e.g. codes [0, 3] give one string.
        for (Integer hintNumber : hintNumbers) {
            switch (hintNumber) {
                case 0:
                    hints.add(getContext().getString(R.string._TS_otpauth_view_qr_hint_not_detected));
                    break;

                default:
                    Logger.logError(TAG, "localizeHints() unknown hint number: " + hintNumber);
                    break;
            }
        }
        return hints;
    }

    @Override
    protected void processSample(byte[] image) {
        super.processSample(image);
    }

    private void prepareRawImage(final byte[] image) {
    }

    @Override
    protected CameraInputResponseImpl buildChallengeResponse(byte[] image) throws Exception {
        prepareRawImage(image);
        // Flag 2 is Base64.NO_WRAP, so the encoded string has no line breaks.
        final JSONObject jo = new JSONObject();

        // Raw sample bytes, Base64 encoded
        jo.put("raw_result", Base64.encodeToString(image, 2));

        return new CameraInputResponseImpl(jo);
    }

    @Override
    public void startSampling() {
        super.startSampling();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
