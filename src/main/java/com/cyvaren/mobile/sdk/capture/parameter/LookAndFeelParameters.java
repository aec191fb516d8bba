package com.cyvaren.mobile.sdk.capture.parameter;

import java.io.Serializable;

/** How a capture screen looks; the screens take it as given. */
public class LookAndFeelParameters implements Serializable {
}
