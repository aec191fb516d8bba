package com.cyvaren.mobile.sdk.capture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.ImageParamsStore;
import com.cyvaren.mobile.sdk._internal.view.ButtonsBarView;
import com.cyvaren.mobile.sdk.capture.extraction.ExceptionResponse;
import com.cyvaren.mobile.sdk.capture.extraction.IExtractor;
import com.cyvaren.mobile.sdk.capture.extraction.IExtractorListener;
import com.cyvaren.mobile.sdk.capture.parameter.IParameters;

import java.io.Serializable;

/**
 * The base of the extraction screens: it extracts the stored image whose id it is started with and
 * returns the result ({@link #RESULT}) or the server's error ({@link #ERROR}).
 */
public abstract class ExtractActivity<T> extends Activity implements IExtractorListener<T> {
    public static final String IMAGE_ID = "com.cyvaren.mobile.sdk.imageId";
    public static final String RESULT = "com.cyvaren.mobile.sdk.extractionResult";
    public static final String ERROR = "com.cyvaren.mobile.sdk.extractionError";

    IImageStorage imageStore;
    ButtonsBarView buttonsBarView;
    ImageParamsStore imageParamsStore;

    /** Extracts from the image the screen was started with. */
    protected abstract void extract(Image suppliedImage);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView progress = new TextView(this);
        progress.setText("Extracting…");
        setContentView(progress);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        extract(getImageByBitmapId(getIntent().getStringExtra(IMAGE_ID)));
    }

    protected Image getImageByBitmapId(String id) {
        Bitmap bitmap = imageStore.getImage(id);
        return bitmap == null ? null : new Image(bitmap);
    }

    /** The parameters the screen was started with, else those its image was captured with. */
    protected IParameters getParameters(Bundle savedInstanceState) {
        Bundle source = savedInstanceState != null && savedInstanceState.containsKey(IParameters.KEY)
                ? savedInstanceState : getIntent().getExtras();
        IParameters parameters = source == null ? null : (IParameters) source.getSerializable(IParameters.KEY);
        return parameters != null ? parameters : imageParamsStore.get(getIntent().getStringExtra(IMAGE_ID));
    }

    protected void setExtract(IExtractor<T> extractor) {
        extractor.setListener(this);
    }

    @Override
    public void onExtractionComplete(T result, ExceptionResponse error) {
        Intent data = new Intent();
        if (result instanceof Serializable) {
            data.putExtra(RESULT, (Serializable) result);
        }
        if (error instanceof Serializable) {
            data.putExtra(ERROR, (Serializable) error);
        }
        setResult(error == null ? RESULT_OK : RESULT_FIRST_USER, data);
        finish();
    }
}
