/*
 * Runs the MRZ extractor on a frame's image and converts the resulting document fields to
 * DataFields. It then rewrites passport-specific fields and keeps the result only if its
 * confidence reaches 0.25. extract owns the image and the document and disposes both in finally
 * blocks, on success, rejection or exception alike. The confidence is the minimum over non-MRZ
 * fields at or above 0.01. It drops to zero when there are no fields or when the check-digit field
 * reads "false". destroy disposes the MrzExtractor.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.document.Field;
import com.cyvaren.android.abc.quickextractor.MrzExtractor;
import com.cyvaren.android.abc.vrs.VrsImage;
import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;
import com.cyvaren.mobile.sdk.capture.model.FieldLocation;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.ondevice.Frame;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PassportMrzExtractor {

    private static final double MIN_MRZ_CONFIDENCE = 0.25d;

    private static final String PASSPORT_NUMBER_FIELD = "PassportNumber";
    private static final String PERSONAL_NUMBER_FIELD = "PersonalNumber";
    private static final String DOCUMENT_TYPE_FIELD = "DocumentType";
    private static final String MRZ1_FIELD = "MRZ1";
    private static final String MRZ2_FIELD = "MRZ2";
    private static final String ID_NUMBER_FIELD = "IDNumber";

    private final FieldFinder fieldFinder;
    private final MrzExtractor mrzExtractor;

    public ImageExtractionResult extract(Frame frame, Boolean bool) {
        VrsImage image = frame.getVrsImage();
        try {
            Document document = this.mrzExtractor.extract(image, bool);
            try {
                ImageExtractionResult buildResult = buildResult(frame, document);
                double computeConfidence = computeConfidence(buildResult);
                // The negated comparison also rejects NaN. A result scoring 0.3 is kept, and one
                // scoring 0.2 returns null.
                if (!(computeConfidence >= MIN_MRZ_CONFIDENCE)) {
                    return null;
                }
                return buildResult;
            } finally {
                // The fields are converted before this runs, so the result is built before the
                // document is released.
                document.dispose();
            }
        } finally {
            image.dispose();
        }
    }

    private ImageExtractionResult buildResult(Frame frame, Document document) {

        List<DataField> dataFields = toDataFields(document);
        // The list is mutated in place, so the passport rewrite is already applied when confidence
        // is computed.
        fixPassportFields(dataFields);

        return new ImageExtractionResult(dataFields, frame.getBitmap());
    }

    @Inject
    public PassportMrzExtractor(FieldFinder fieldFinder, MrzExtractor mrzExtractor) {
        this.fieldFinder = fieldFinder;
        this.mrzExtractor = mrzExtractor;
    }

    // For passports the ID number is reported as passport number and a document type is ensured
    private void fixPassportFields(List<DataField> fields) {
        DataField mrz1DataField = this.fieldFinder.findField(MRZ1_FIELD, fields);
        // The rewrite applies only when the MRZ1 value starts with "P".
        if (isPassportMrz1(mrz1DataField)) {
            DataField idNumberDataField = this.fieldFinder.findField(ID_NUMBER_FIELD, fields);
            if (idNumberDataField != null) {
                DataField passportNumberDataField = new DataField(PASSPORT_NUMBER_FIELD, idNumberDataField.getObject(), idNumberDataField.getConfidence(), idNumberDataField.getLocation());
                fields.remove(idNumberDataField);
                // The renamed field goes to the end of the list instead of taking the IDNumber
                // field's position.
                fields.add(passportNumberDataField);
            }
            DataField dataField = this.fieldFinder.findField(DOCUMENT_TYPE_FIELD, fields);
            if (dataField == null) {
                // The added DocumentType field is not an MRZ field, so its 0.99 enters the minimum
                // and caps the confidence at 0.99.
                fields.add(new DataField(DOCUMENT_TYPE_FIELD, "Passport", 0.99f, FieldLocation.UNDEFINED));
            }
        }
    }

    private static double computeConfidence(ImageExtractionResult result) {

        List<DataField> fields = result.getFields();
        if (fields.isEmpty()) {
            return 0;
        }

        // Starting at 1 means a result made up only of MRZ or low-confidence fields scores 1 and
        // is accepted.
        double confidence = 1;
        for (DataField f : fields) {
            if (f.getName().equals("MRZCheckDigitsVerification") && f.getObject().equals("false")) {
                return 0;
            }
            // Example: MRZ1 0.5, Name 0.8, Sex 0.005 and DOB 0.6 give 0.6, because MRZ1 and Sex
            // are skipped.
            if (!isMrzField(f) && !isLowConfidence(f)) {
                confidence = Math.min(confidence, f.getConfidence());
            }
        }

        return confidence;
    }

    private static List<DataField> toDataFields(Document document) {

        List<Field> fields = document.getFields();
        List<DataField> result = new ArrayList<>(fields.size());
        for (Field field : fields) {
            result.add(DataField.fromExtractorField(field));
        }

        return result;
    }

    private static boolean isMrzField(DataField dataField) {
        return dataField.getName().startsWith("MRZ");
    }

    private static boolean isLowConfidence(DataField dataField) {
        return dataField.getConfidence() < 0.01d;
    }

    private static boolean isPassportMrz1(DataField dataField) {
        return dataField != null && dataField.getName().equals(MRZ1_FIELD) && dataField.getObject() != null && dataField.getObject().startsWith("P");
    }

    public void destroy() {
        this.mrzExtractor.dispose();
    }
}
