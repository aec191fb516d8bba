package com.cyvaren.mobile.sdk.capture.parameter;

import java.io.Serializable;

/** A capture screen's parameters, handed to it in its intent under {@link #KEY}. */
public interface IParameters extends Serializable {
    String KEY = "com.cyvaren.mobile.sdk.parameters";
}
