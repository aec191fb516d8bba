/*
 * Wraps a QR camera input view in a frame layout and forwards its results to a QrScanListener. The
 * constructor inflates the layout, parses a fixed qrcode challenge and starts sampling with the
 * back camera straight away. Layout changes copy the live rectangle's bounds to the camera view,
 * the first hint updates the text view, and onMeasure caps the height when maxHeight is set.
 * stopScanning turns off acquisition and indicators.
 */
package com.raltevo.android.vhbuildertools.authui;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ts.common.internal.ui.utils.qr.ImageSamplingQrCodeChallenge;
import com.ts.mobile.sdk.CameraInputResponse;
import com.ts.mobile.sdk.control.BaseCameraInputView;
import com.ts.mobile.sdk.control.QrCameraInputView;
import com.ts.sdk.R;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class QrScanView extends FrameLayout implements BaseCameraInputView.CameraListener, View.OnLayoutChangeListener {
    private static final String TAG = "com.raltevo.android.vhbuildertools.e6.p";

    static {
        // Registers the QR challenge type once, when the class loads, before any instance passes
        // qrcode challenges to a camera view.
        ImageSamplingQrCodeChallenge.registerQrCodeChallenge();
    }

    private QrCameraInputView cameraInputView;
    private TextView hintsView;
    private QrScanListener listener;
    private int maxHeight;
    private View liveRectView;
    /**
     * Holds challenges that could not be applied yet and is cleared once they are applied.
     */
    private List<JSONObject> pendingChallenges;

    public interface QrScanListener {
        void onError(Throwable error);

        void onResult(CameraInputResponse response);
    }

    public QrScanView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.uihandler_otp_auth_qr, null);
        hintsView = view.findViewById(R.id.hints_text_view);
        liveRectView = view.findViewById(R.id.live_rect);
        cameraInputView = view.findViewById(R.id.camera_input_view);
        cameraInputView.setListener(this);

        try {
            // Challenge JSON with type qrcode and a single acquisition constraint of type
            // qrcode.exists.
            String challengesAsString = " { \"type\": \"qrcode\",   \"acquisition_constraints\": [    {       \"type\": \"qrcode.exists\"    } ] } ";

            pendingChallenges = Arrays.asList(new JSONObject(challengesAsString));
        } catch (Throwable t) {
            // If parsing fails, pendingChallenges stays null and sampling is never started.
            Log.e("", "error: " + t.getMessage());
        }

        if (pendingChallenges != null) {
            setAcquisitionChallenges(pendingChallenges);
            pendingChallenges = null;
        }
        view.addOnLayoutChangeListener(this);
        addView(view);
    }

    private void setAcquisitionChallenges(final List<JSONObject> challenges) {
        // Without a camera view, the challenges are kept for later instead of being applied.
        if (cameraInputView == null) {
            pendingChallenges = challenges;
            return;
        }

        pendingChallenges = null;

        // Challenges are set before sampling starts, and acquisition is enabled last.
        cameraInputView.setAcquisitionChallenges(challenges);
        cameraInputView.startSampling();
        cameraInputView.setShowIndicators(true);
        cameraInputView.setUseBackCamera(true);
        cameraInputView.setAcquisitionEnabled(true);
    }

    @Override
    public void onError(Throwable error) {
        Log.d(TAG, "response collection error", error);
        // setListener must be called before the camera view reports anything. A null listener
        // throws here and in onResponse().
        listener.onError(error);
    }

    @Override
    public void onHintsChanged(List<String> hints) {
        Log.d(TAG, "got hints: " + hints);

        // Only the first hint is shown, and an empty list leaves the previous text in place.
        if (hints.size() > 0) {
            hintsView.setText(hints.get(0));
        }
    }

    @Override
    public void onResponse(CameraInputResponse response) {
        Log.d(TAG, "response collected");
        listener.onResult(response);
    }

    public void stopScanning() {
        cameraInputView.setAcquisitionEnabled(false);
        cameraInputView.setShowIndicators(false);
    }

    /**
     * Returns this so calls can be chained; the value takes effect on the next measure pass.
     */
    public QrScanView setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The live rect comes from the marker view's bounds inside the inflated layout, so it is
        // refreshed on every layout pass.
        cameraInputView.setLiveRect(new Rect(liveRectView.getLeft(), liveRectView.getTop(), liveRectView.getRight(), liveRectView.getBottom()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With maxHeight 0 or less, the parent's spec passes through unchanged. With maxHeight
        // 600, EXACTLY 800 becomes EXACTLY 600, AT_MOST 400 stays AT_MOST 400, and UNSPECIFIED
        // becomes AT_MOST 600.
        if (maxHeight > 0) {
            int specSize = MeasureSpec.getSize(heightMeasureSpec);
            switch (MeasureSpec.getMode(heightMeasureSpec)) {
                case MeasureSpec.UNSPECIFIED:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(specSize, maxHeight), MeasureSpec.EXACTLY);
                    break;
                case MeasureSpec.AT_MOST:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(specSize, maxHeight), MeasureSpec.AT_MOST);
                    break;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setInitialScanHint(String initialHint) {
        hintsView.setText(initialHint);
    }

    public void setListener(QrScanListener listener) {
        this.listener = listener;
    }
}
