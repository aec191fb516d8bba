/*
 * Extracts ID-document fields on the device. extractFields validates its inputs and asks
 * RegionValidator whether the region and class are supported. It then works on a background
 * thread: it converts the Image to a VrsImage, has IdDocumentFactory create a Document, lets the
 * IdLayout process it and copies the Document's fields into DataField objects. The Document and
 * the VrsImage are disposed whether or not extraction succeeds.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import bolts.Task;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.document.Field;
import com.cyvaren.android.abc.vrs.VrsImage;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdDocumentFactory;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractorEngine;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdLayout;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.processing.RegionValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

public class OnDeviceIdExtractorEngine implements IdExtractorEngine {
    private final RegionValidator regionValidator;

    private final IdDocumentFactory documentFactory;

    private final IdLayout resultWriter;

    @Override
    public Task<List<DataField>> extractFields(final String region, final String classId,
            final Image sourceImage) {
        // An empty region or a null class Id or image fails the returned Task at once instead of
        // throwing, so callers see the error through the Task.
        if (com.raltevo.android.vhbuildertools.sa.StringUtils.isEmpty(region) || classId == null || sourceImage == null) {
            return Task.forError(new RuntimeException(
                    "No region, image or no class Id provided"));
        }
        // An unsupported region/class combination yields a null result rather than an error
        if (!regionValidator.isSupported(region, classId)) {
            return Task.forResult(null);
        }
        // Task.callInBackground runs this work on the Bolts background executor. An exception
        // thrown from call() faults the returned Task.
        return Task.callInBackground(new Callable<List<DataField>>() {
            @Override
            public List<DataField> call() throws Exception {
                VrsImage image = toVrsImage(sourceImage);
                try {
                    Document document = documentFactory.createDocument(region, classId, image);
                    try {
                        // The inner finally disposes the document before the outer one disposes
                        // the image, and the image is released even when createDocument throws.
                        return collectFields(region, classId, document, image);
                    } finally {
                        document.dispose();
                    }
                } finally {
                    image.dispose();
                }
            }
        });
    }

    /**
     * Synchronized on the engine, so for one instance only one thread at a time runs
     * resultWriter.process and the field copy. Image conversion and document creation run outside
     * this lock.
     */
    private synchronized List<DataField> collectFields(String region, String classId, Document document, VrsImage image) {
        resultWriter.process(region, classId, document, image);

        List<DataField> dataFields = new ArrayList<>();
        for (Field field : document.getFields()) {
            dataFields.add(DataField.fromExtractorField(field));
        }
        return dataFields;
    }

    @Inject
    public OnDeviceIdExtractorEngine(RegionValidator regionValidator,
            IdDocumentFactory documentFactory, IdLayout resultWriter) {
        this.regionValidator = regionValidator;
        this.documentFactory = documentFactory;
        this.resultWriter = resultWriter;
    }

    private static VrsImage toVrsImage(Image image) {
        VrsImage vrsImage = new VrsImage();
        try {
            if (image.getImageFileRep() == Image.ImageFileRep.FILE_STORED) {
                vrsImage.fromFile(image.getImageFilePath());
            } else {
                Integer imageDPI = image.getImageDPI();
                // Bitmaps without a DPI value are treated as 200 DPI
                vrsImage.fromBitmap(image.getImageBitmap(),
                        imageDPI != null ? imageDPI.intValue() : 200);
            }
        } catch (Throwable e) {
            // A failed load disposes the half-built VrsImage before rethrowing, because the caller
            // never receives it and could not release it.
            vrsImage.dispose();
            throw e;
        }
        return vrsImage;
    }
}
