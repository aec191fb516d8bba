package com.cyvaren.mobile.sdk._internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** The guide over the camera: instruction at the top, sample image and message in the centre. */
public class OverlayView extends FrameLayout implements IOverlayView {
    private final TextView instruction;
    private final TextView centerMessage;
    private final ImageView sampleImage;

    public OverlayView(Context context) {
        super(context);
        sampleImage = new ImageView(context);
        instruction = new TextView(context);
        centerMessage = new TextView(context);
        addView(sampleImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(instruction, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        addView(centerMessage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void setDocumentSampleImage(Bitmap image) {
        sampleImage.setImageBitmap(image);
    }

    @Override
    public void setUserInstructionMessage(String message) {
        instruction.setText(message);
    }

    @Override
    public void setUserInstructionMessageTextSize(int size) {
        instruction.setTextSize(size);
    }

    @Override
    public void setCenterMessage(String message) {
        centerMessage.setText(message);
    }

    public CharSequence getCenterMessage() {
        return centerMessage.getText();
    }
}
