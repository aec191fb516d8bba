package com.cyvaren.mobile.sdk.actions;

import com.cyvaren.mobile.sdk._internal.ProcessingContext;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdNormalizer;
import com.cyvaren.mobile.sdk.idcorrection.ImagePerfectionAction;

/** Processes one side's image with the normalizer, as its source asks. */
public class ProcessImageAction extends ImagePerfectionAction {
    public ProcessImageAction(ImagePerfectionCallback callback, IdNormalizer normalizer, ProcessingContext context) {
        super(callback, normalizer, context);
    }
}
