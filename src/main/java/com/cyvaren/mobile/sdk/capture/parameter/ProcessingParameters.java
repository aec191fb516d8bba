package com.cyvaren.mobile.sdk.capture.parameter;

import java.io.Serializable;

/** How a captured image is processed; the screens take it as given. */
public class ProcessingParameters implements Serializable {
}
