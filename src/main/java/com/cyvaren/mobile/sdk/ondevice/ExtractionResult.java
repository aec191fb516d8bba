package com.cyvaren.mobile.sdk.ondevice;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.ImageField;

import java.util.List;

/** What an on-device extraction read: the fields, an image field, other readings, or the error. */
public interface ExtractionResult {
    /** Another reading of the document. */
    interface Alternative {
        List<DataField> getFields();
    }

    Exception getException();

    List<DataField> getFields();

    List<Alternative> getAlternatives();

    ImageField getImageField();
}
