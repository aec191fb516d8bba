package com.cyvaren.mobile.sdk._internal.extraction.id;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.vrs.VrsImage;

/** Lays out the fields of a document read from an image of the given project and class. */
public interface IdLayout {
    void process(String projectName, String classId, Document document, VrsImage image);
}
