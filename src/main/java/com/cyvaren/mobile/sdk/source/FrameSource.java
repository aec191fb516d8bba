package com.cyvaren.mobile.sdk.source;

import com.cyvaren.mobile.sdk.idcorrection.NameOrderCorrector;

/** The name fields of a frame to put in order. */
public interface FrameSource extends NameOrderCorrector.OrderHost {
}
