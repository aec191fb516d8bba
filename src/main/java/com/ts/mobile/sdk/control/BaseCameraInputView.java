/*
 * Hosts a camera sampling view and turns its captures into challenge responses for a listener.
 * setAcquisitionChallenges picks the challenge from JSON, then builds the sampler and configures
 * it. The sampler's detections go to the challenge, and each accepted sample goes to the
 * subclass's buildChallengeResponse before it reaches the listener. Every listener callback passes
 * through a CameraHandler bound to the main looper, so the delegate runs on the UI thread. An
 * optional bottom panel of detection buttons slides open and shut by animating its height.
 */
package com.ts.mobile.sdk.control;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import com.raltevo.android.vhbuildertools.init.ListenableFuture;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.sdkfactory.CameraInputResponseImpl;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.ts.common.internal.ui.utils.image.challenge.ImageSamplingChallenge;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;
import com.ts.mobile.sdk.CameraInputResponse;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses supply hint localization and response building. The sampler-backed setters need a
 * successful setAcquisitionChallenges call first, because that call creates the sampler.
 */
public abstract class BaseCameraInputView extends RelativeLayout implements ImageSamplerView.DetectionListener {
    private static final String TAG = Logger.makeTag(BaseCameraInputView.class);

    /**
     * Callbacks delivered to the client; CameraHandler invokes them on the main thread.
     */
    public interface CameraListener {
        void onResponse(CameraInputResponse response);

        void onError(Throwable error);

        void onHintsChanged(List<String> hints);
    }

    /**
     * Chosen by setAcquisitionChallenges; onDetection samples through it and subclasses read its
     * type name when building a response.
     */
    private ImageSamplingChallenge challengeHandler;
    /**
     * Null until setAcquisitionChallenges succeeds; replaced on each initSampler call.
     */
    private ImageSamplerView sampler;
    /**
     * Last response built by processSample.
     */
    private CameraInputResponse response;
    /**
     * Requested panel state, so setDetectionButtonsPanelShown can ignore repeat requests.
     */
    private boolean buttonsPanelShown;
    /**
     * In pixels; the constructor sets it to 50 density-independent pixels, e.g. 50 * 480 / 160 =
     * 150 on a 480 dpi screen.
     */
    private int detectionButtonHeight;
    private int detectionButtonMargin;

    /**
     * Re-posts each callback onto its looper, so the delegate runs on that thread in call order.
     * If no delegate is set when a posted callback runs, that callback is dropped.
     */
    public class CameraHandler extends Handler implements CameraListener {
        private CameraListener delegate;
        private ImageSamplerView.Hourglass hourglass;

        CameraHandler(Looper looper) {
            super(looper);
        }

        /**
         * Posted rather than assigned at once, so callbacks queued earlier still go to the old
         * delegate and later ones go to the new delegate.
         */
        void setDelegate(final CameraListener delegate) {
            post(new Runnable() {
                public void run() {
                    CameraHandler.this.delegate = delegate;
                }
            });
        }

        @Override
        public void onResponse(final CameraInputResponse response) {
            post(new Runnable() {
                public void run() {
                    if (null != delegate) {
                        delegate.onResponse(response);
                    }
                }
            });
        }

        @Override
        public void onError(final Throwable error) {
            // The progress reset happens at once on the calling thread, before the error is posted
            // to the delegate.
            if (null != hourglass) {
                hourglass.resetProgress();
            }
            post(new Runnable() {
                public void run() {
                    if (null != delegate) {
                        delegate.onError(error);
                    }
                }
            });
        }

        @Override
        public void onHintsChanged(final List<String> hints) {
            post(new Runnable() {
                public void run() {
                    if (null != delegate) {
                        delegate.onHintsChanged(hints);
                    }
                }
            });
        }

        /**
         * Set by initSampler to the hourglass of the current sampler.
         */
        public void setHourglass(ImageSamplerView.Hourglass hourglass) {
            this.hourglass = hourglass;
        }
    }

    private GridLayout buttonGrid;

    private CameraHandler listener;

    public BaseCameraInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCameraInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Uses the main looper, so client callbacks arrive on the UI thread.
        listener = new CameraHandler(context.getMainLooper());
        // Converts 50 dp to pixels, multiplying before the integer divide to keep precision, e.g.
        // 50 * 240 / 160 = 75.
        detectionButtonHeight = 50 * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        // Raw pixels, not scaled by density.
        detectionButtonMargin = 5;
    }

    /**
     * Maps the sampler's numeric hint codes to display strings for onHintsChanged.
     */
    protected abstract List<String> localizeHints2(List<Integer> hintNumbers);

    /**
     * A failed build is reported as an IllegalStateException that wraps the cause, and no response
     * is sent. Otherwise the new response is stored and then delivered.
     */
    protected void processSample(byte[] image) {
        try {
            response = buildChallengeResponse(image);
        } catch (Exception e) {
            listener.onError(new IllegalStateException("failed to build challenge response", e));
            return;
        }
        listener.onResponse(response);
    }

    /**
     * Any exception thrown here becomes an onError callback in processSample.
     */
    protected abstract CameraInputResponseImpl buildChallengeResponse(byte[] image) throws Exception;

    /**
     * Starts sampling.
     */
    public void startSampling() {
        // Catches every Throwable, including the NullPointerException raised before any sampler
        // exists, and reports it through onError.
        try {
            sampler.startSampling();
        } catch (Throwable e) {
            Logger.logError(TAG, "caught sampling exception: " + e.getMessage());
            listener.onError(e);
        }
    }

    protected ImageSamplingChallenge getChallengeHandler() {
        return challengeHandler;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Makes the sampler fill the whole view in local coordinates: for left 100 and right 500
        // it spans 0 to 400.
        if (null != sampler) {
            sampler.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    public void onDetection(ImageSamplerView.Frame frame, Map<String, Object> detections) {
        // The challenge decides whether the frame yields a sample. A rejection reaches the
        // listener as an IllegalArgumentException, and an accepted sample's bytes go to
        // processSample.
        challengeHandler.sample(frame, detections).addListener(new ListenableFuture.FutureCallback<byte[]>() {
            @Override
            public void onFailure(Throwable t) {
                Logger.logError(TAG, " sampling rejected: " + t.getMessage());
                listener.onError(new IllegalArgumentException(" sampling rejected", t));
            }

            @Override
            public void onComplete(byte[] result) {
                Logger.logDebug(TAG, "sampling completed");
                processSample(result);
            }
        });
    }

    @Override
    public void onHintsChanged(List<Integer> hintNumbers) {
        // The subclass localizes the hints on the calling thread; the handler then posts the
        // result.
        listener.onHintsChanged(localizeHints2(hintNumbers));
    }

    /**
     * Sets challenges configuration.
     * @param attrs List of attributes
     */
    public void setAcquisitionChallenges(List<JSONObject> attrs) {
        try {
            // Each org.json object is converted to a Gson object through its string form, because
            // ImageSamplingChallenge.parse takes Gson.
            final JsonParser parser = new JsonParser();

            for (final JSONObject jo: attrs) {
                try {
                    final String jsonStr = jo.toString();
                    final JsonObject json = (JsonObject)parser.parse(jsonStr);

                    challengeHandler = ImageSamplingChallenge.parse(json);
                    // The first entry that parses wins, and later entries are ignored.
                    break;
                } catch (JsonSyntaxException err) {
                    Logger.logException(TAG, "caught JSON exception: ", err);
                }
            }

            // Reached, for instance, on first use with an empty list; no sampler is built then.
            if (null == challengeHandler) {
                Logger.logError(TAG, "Failed to find challenge");
                listener.onError(new IllegalArgumentException("failed to find challenge"));
                return;
            }
        } catch (final Throwable t) {
            Logger.logWarning(TAG, "caught challenge exception: "+ t.getMessage());
            listener.onError(t);
            return;
        }
        // The sampler is built only after a challenge exists, so its detections find a challenge
        // in place.
        initSampler();
        challengeHandler.configureView(sampler);
    }

    protected void initSampler() {
        if (null != sampler) {
            removeView(sampler);
        }
        sampler = new ImageSamplerView(getContext());
        sampler.addListener(this);
        // Gives the handler the new sampler's hourglass, so onError resets the right progress.
        listener.setHourglass(sampler.getHourglass());
        addView(sampler);
    }

    /**
     * Needs a sampler, so call it after setAcquisitionChallenges has succeeded; the same holds for
     * the sampler setters below.
     */
    public void setAcquisitionEnabled(boolean enabled) {
        sampler.setAcquisitionEnabled(enabled);
    }

    public void setDetectionTimeout(double seconds) {
        sampler.setDetectionTimeout(seconds);
    }

    public void setDetectionButtons(View[] buttons) {
        // An empty array clears and hides an existing panel but never creates one.
        if (buttons.length == 0) {
            if (null != buttonGrid) {
                buttonGrid.removeAllViews();
                setDetectionButtonsPanelShown(false);
            }
            return;
        }
        if (null == buttonGrid) {
            createButtonGrid();
        }
        // Drops the old buttons before adding the new set.
        buttonGrid.removeAllViews();
        if (buttons.length == 1) {
            setSingleDetectionButton(buttons[0]);
        } else {
            setMultipleDetectionButtons(buttons);
        }
        setDetectionButtonsPanelShown(true);
    }

    /**
     * Animates the button panel in or out.
     * @param shown boolean flag to show or hide the button panel
     */
    public void setDetectionButtonsPanelShown(boolean shown) {
        // Repeat requests are ignored, so an animation runs only when the state changes.
        if (shown == buttonsPanelShown) return;

        buttonsPanelShown = shown;

        // Hiding collapses the panel to zero height.
        if (!shown) {
            ObjectAnimator animation = ObjectAnimator.ofInt(buttonGrid, new HeightProperty(), 0);
            animation.setDuration(500);
            animation.start();
            return;
        }

        // A shown panel is one row tall, e.g. 150 + 2 * 5 = 160 pixels; extra rows stay clipped
        // until More... expands the panel.
        final int height = getDetectionButtonHeight() + 2 * getDetectionButtonMargin();
        ObjectAnimator animation = ObjectAnimator.ofInt(buttonGrid, new HeightProperty(), height);
        animation.setDuration(500);
        animation.start();
    }

    /**
     * Affects only buttons and heights computed afterward; existing layout params keep their old
     * values.
     */
    public void setDetectionButtonHeight(int height) {
        detectionButtonHeight = height;
    }

    public void setDetectionButtonMargin(int margin) {
        detectionButtonMargin = margin;
    }

    public int getDetectionButtonHeight() {
        return detectionButtonHeight;
    }

    public int getDetectionButtonMargin() {
        return detectionButtonMargin;
    }

    /**
     * Transparent background and white text suit the dark panel; the height is fixed when the
     * button is created.
     */
    protected Button createButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setBackground(null);
        button.setTextColor(Color.WHITE);
        button.setHeight(detectionButtonHeight);
        return button;
    }

    private void createButtonGrid() {
        buttonGrid = new GridLayout(getContext());
        buttonGrid.setBackgroundColor(Color.argb(220, 0, 0, 0));
        // Width 0 plus both left and right alignment rules lets RelativeLayout stretch the panel
        // across the parent. HeightProperty later drives the panel's height.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        addView(buttonGrid, params);
    }

    private void setSingleDetectionButton(View button) {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.setGravity(Gravity.FILL_HORIZONTAL);
        params.setMargins(detectionButtonMargin, detectionButtonMargin, detectionButtonMargin, detectionButtonMargin);
        buttonGrid.addView(button, params);
    }

    /**
     * Row 0 holds the first button on the left and a More... button on the right. Each further
     * button gets its own row spanning both columns.
     */
    private void setMultipleDetectionButtons(View[] buttons) {
        GridLayout.Spec rowSpec = GridLayout.spec(0);
        GridLayout.Spec colSpec = GridLayout.spec(0, GridLayout.FILL);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, colSpec);
        params.setMargins(detectionButtonMargin, detectionButtonMargin, detectionButtonMargin, detectionButtonMargin);
        params.setGravity(Gravity.LEFT);
        buttonGrid.addView(buttons[0], params);

        colSpec = GridLayout.spec(1, GridLayout.FILL);
        params = new GridLayout.LayoutParams(rowSpec, colSpec);
        params.setMargins(detectionButtonMargin, detectionButtonMargin, detectionButtonMargin, detectionButtonMargin);
        params.setGravity(Gravity.RIGHT);
        // Tapping More... calls animateButtonGrid, which expands the panel to show every row.
        Button moreButton = createButton("More...");
        com.appdynamics.eumagent.runtime.b.C(moreButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateButtonGrid();
            }
        });
        buttonGrid.addView(moreButton, params);

        // Despite its name, this is a column spec covering columns 0 and 1, so later buttons span
        // the full width.
        GridLayout.Spec rowSpec2 = GridLayout.spec(0, 2, GridLayout.FILL);
        for (int i = 1; i < buttons.length; ++i) {
            rowSpec = GridLayout.spec(i);
            params = new GridLayout.LayoutParams(rowSpec, rowSpec2);
            params.setMargins(detectionButtonMargin, detectionButtonMargin, detectionButtonMargin, detectionButtonMargin);
            params.setGravity(Gravity.FILL_HORIZONTAL);
            buttonGrid.addView(buttons[i], params);
        }
    }

    private void animateButtonGrid() {
        // Height for all rows: three buttons fill rows 0 to 2, giving 3 * (2 * 5 + 150) = 480.
        // buttonsPanelShown is not changed here.
        int height = buttonGrid.getRowCount() * (2 * detectionButtonMargin + detectionButtonHeight);
        ObjectAnimator animation = ObjectAnimator.ofInt(buttonGrid, new HeightProperty(), height);
        animation.setDuration(500);
        animation.start();
    }

    /**
     * Calls made on it reach the delegate on the main thread.
     */
    public CameraHandler getListener() {
        return listener;
    }

    /**
     * The delegate is swapped on the main thread, after any callbacks already queued.
     */
    public void setListener(CameraListener listener) {
        this.listener.setDelegate(listener);
    }

    /**
     * Makes height animatable. With a single target value, ObjectAnimator reads the start value
     * through get, which returns the current laid-out height; set writes the layout height.
     */
    private static class HeightProperty extends Property<View, Integer> {
        public HeightProperty() {
            super(Integer.class, "height");
        }

        @Override
        public Integer get(View object) {
            return object.getHeight();
        }

        @Override
        public void set(View object, Integer value) {
            object.getLayoutParams().height = value.intValue();
            // Reassigning the params makes the view request a new layout, so the height change
            // shows.
            object.setLayoutParams(object.getLayoutParams());
        }
    }

    public void setUseBackCamera(boolean useBack) {
        // The back camera passes 0 and the front camera passes 1.
        if (useBack) {
            sampler.setPreferredCameraDirection(0);
        } else {
            sampler.setPreferredCameraDirection(1);
        }
    }

    public void setLiveRect(Rect rect) {
        sampler.setLiveRect(rect);
    }

    public void setShowIndicators(boolean show) {
        sampler.setShowIndicators(show);
    }
}
