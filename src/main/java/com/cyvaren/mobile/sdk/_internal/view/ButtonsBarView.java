package com.cyvaren.mobile.sdk._internal.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** The capture screen's buttons: Capture while previewing; Retake and Use once an image is taken. */
public class ButtonsBarView extends LinearLayout {
    /** Told which button was pressed. */
    public interface Listener {
        void onCapture();

        void onRetake();

        void onAccept();
    }

    private final Button capture;
    private final Button retake;
    private final Button accept;
    private Listener listener;

    public ButtonsBarView(Context context) {
        super(context);
        capture = add(context, "Capture", () -> listener.onCapture());
        retake = add(context, "Retake", () -> listener.onRetake());
        accept = add(context, "Use", () -> listener.onAccept());
        showReview(false);
    }

    private Button add(Context context, String text, Runnable action) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                action.run();
            }
        });
        addView(button);
        return button;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Review shows Retake and Use; otherwise Capture. */
    public void showReview(boolean review) {
        capture.setVisibility(review ? View.GONE : View.VISIBLE);
        retake.setVisibility(review ? View.VISIBLE : View.GONE);
        accept.setVisibility(review ? View.VISIBLE : View.GONE);
    }

    public Button getCaptureButton() {
        return capture;
    }

    public Button getRetakeButton() {
        return retake;
    }

    public Button getAcceptButton() {
        return accept;
    }
}
