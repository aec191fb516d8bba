package com.cyvaren.mobile.sdk._internal.extraction.id;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.vrs.VrsImage;

/** Reads the document of an ID of the given project and class from an image. */
public interface IdDocumentFactory {
    Document createDocument(String projectName, String classId, VrsImage image);
}
