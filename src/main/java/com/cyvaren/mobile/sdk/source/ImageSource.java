package com.cyvaren.mobile.sdk.source;

import com.cyvaren.mobile.sdk.idcorrection.FieldExtractionAction;
import com.cyvaren.mobile.sdk.idcorrection.NameOrderCorrector;

/** An image to read, and its name fields to put in order. */
public interface ImageSource extends FieldExtractionAction.FieldExtractionCallback, NameOrderCorrector.OrderHost {
}
