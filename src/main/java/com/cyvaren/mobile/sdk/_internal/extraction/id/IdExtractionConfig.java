package com.cyvaren.mobile.sdk._internal.extraction.id;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.document.Field;
import com.cyvaren.android.abc.vrs.VrsImage;

import java.util.Iterator;

import javax.inject.Inject;

/** The extraction's layout of a document: a field that was found but read as nothing is left out. */
public class IdExtractionConfig implements IdLayout {
    @Inject
    public IdExtractionConfig() {
    }

    @Override
    public void process(String projectName, String classId, Document document, VrsImage image) {
        for (Iterator<Field> fields = document.getFields().iterator(); fields.hasNext(); ) {
            String value = fields.next().getValue();
            if (value == null || value.trim().isEmpty()) {
                fields.remove();
            }
        }
    }
}
