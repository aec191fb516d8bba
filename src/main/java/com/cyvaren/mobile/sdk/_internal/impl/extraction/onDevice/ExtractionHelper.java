package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;
import android.graphics.Bitmap;

import bolts.Task;

import com.cyvaren.android.abc.quickextractor.MrzExtractor;
import com.cyvaren.android.abc.vrs.VrsImage;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdField;
import com.cyvaren.mobile.sdk._internal.extraction.id.QuickExtractSource;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick.ImageExtractionResult;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick.PassportMrzExtractorFactory;
import com.cyvaren.mobile.sdk.ondevice.Frame;
import com.cyvaren.mobile.sdk.results.FieldExtractionResult;
import com.google.mlkit.vision.common.InputImage;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The quick extraction of an ID image: its MRZ, read by the passport MRZ extractor. A manual
 * capture reads the MRZ only; an image without a bitmap or a readable MRZ gives no fields.
 */
public class ExtractionHelper implements QuickExtractSource, IdField {
    public ExtractionHelper(Context context) {
    }

    @Override
    public Task<FieldExtractionResult> extract(final Image image, final boolean isAutoCapture) {
        return Task.callInBackground(new Callable<FieldExtractionResult>() {
            @Override
            public FieldExtractionResult call() {
                if (image.getImageBitmap() == null) {
                    return new FieldExtractionResult(null, null, Collections.<FieldExtractionResult.DataSource>emptyList(), null);
                }
                ImageExtractionResult mrz = PassportMrzExtractorFactory.newInstance(new FieldFinder(), new MrzExtractor())
                        .extract(frameOf(image), !isAutoCapture);
                return mrz == null
                        ? new FieldExtractionResult(null, null, Collections.<FieldExtractionResult.DataSource>emptyList(), null)
                        : new FieldExtractionResult(mrz.getFields(), mrz.getImageField(),
                                Collections.singletonList(FieldExtractionResult.DataSource.MRZ), null);
            }
        });
    }

    /** The image as the quick readers take it; a stored image is read from its file. */
    private static Frame frameOf(final Image image) {
        return new Frame() {
            @Override
            public Bitmap getBitmap() {
                return image.getImageBitmap();
            }

            @Override
            public VrsImage getVrsImage() {
                VrsImage vrsImage = new VrsImage();
                if (image.getImageFileRep() == Image.ImageFileRep.FILE_STORED) {
                    vrsImage.fromFile(image.getImageFilePath());
                } else {
                    vrsImage.fromBitmap(image.getImageBitmap());
                }
                return vrsImage;
            }

            @Override
            public InputImage getInputImage() {
                return InputImage.fromBitmap(image.getImageBitmap(), 0);
            }
        };
    }
}
