package com.cyvaren.mobile.sdk._internal.extraction.id;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.kmc.ken.engines.data.Image;

/** Reads a document from an image through the VRS engine. */
public interface VrsSource {
    Document extract(Image image);
}
